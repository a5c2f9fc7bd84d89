/*
 * Backs a list of comment rows, each showing a name, the comment text and a round avatar loaded
 * with Glide. Callers append pages of items with addProductListResult, which also seeds isSelected
 * with false for every position; refreshProductList empties both the list and the map.
 * notifyDelete toggles a delete mode that shows a checkbox on each row, and clicking a checkbox
 * flips that position's entry in isSelected. Selection is keyed by list position, so every
 * position bound in delete mode must already have an entry in the map.
 */
package com.garrivex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrivex.app.AzkfApplication;
import com.garrivex.app.R;
import com.garrivex.app.model.ProductSummary;
import com.garrivex.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Lint would suggest a SparseArray for the Integer-keyed isSelected map; the warning is suppressed
 * so it can stay a HashMap.
 */
@SuppressLint("UseSparseArrays")
public class PingLunAdapter extends BaseAdapter {

    Context mContext = null;
    LayoutInflater layoutInflater = null;
    public List<ProductSummary> productList = new ArrayList<ProductSummary>();
    /**
     * Rebound at the start of every getView call to the holder of the row being bound.
     */
    private ProductItemViewHolder itemView;

    private boolean isDelete = false;
    /**
     * Maps list position to checkbox state; getView reads it in delete mode, and the click
     * listeners write to it.
     */
    public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public PingLunAdapter(Context context) {
        mContext = context;
    }

    public int getCount() {
        return productList.size();
    }

    public Object getItem(int position) {
        return productList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the selections together with the items so no stale position keys outlive the rows
     * they referred to.
     */
    public void refreshProductList() {
        isSelected.clear();
        productList.clear();
        notifyDataSetChanged();
    }



    /**
     * A null array is ignored. initDate then writes false for every position, including existing
     * ones, so ticks are lost on append: with 10 items and position 3 ticked, adding 5 leaves
     * positions 0 to 14 all false.
     */
    public void addProductListResult(ProductSummary[] productList) {
        if (productList != null) {
            Collections.addAll(this.productList, productList);
            initDate();
            notifyDataSetChanged();
        }
    }

    /**
     * Each call flips between normal and delete mode and rebinds all visible rows, so their
     * checkboxes appear or disappear.
     */
    public void notifyDelete() {
        if (productList != null) {
            if (isDelete) {
                isDelete = false;
            } else {
                isDelete = true;
            }
            notifyDataSetChanged();
        }
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            itemView = new ProductItemViewHolder();
            layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.pinglun_list_item, null);
            itemView.title = (TextView) convertView.findViewById(R.id.title);
            itemView.content = (TextView) convertView.findViewById(R.id.content);
            itemView.imgProduct = (ImageView) convertView.findViewById(R.id.product_main_ad);
            itemView.cb_box = (CheckBox) convertView.findViewById(R.id.cb_box);
            itemView.my_icon = (CircleImageView) convertView.findViewById(R.id.my_icon);
            convertView.setTag(itemView);
        } else {
            itemView = (ProductItemViewHolder) convertView.getTag();
        }

        // Rows are recycled, so a shown checkbox takes this position's selection and a hidden one is
        // unchecked, or a reused row would carry the previous row's tick.
        if (isDelete) {
            // Unboxing the map value needs an entry for this position, which initDate provides for
            // every item added.
            itemView.cb_box.setChecked(isSelected.get(position));
            itemView.cb_box.setVisibility(View.VISIBLE);
        } else {
            itemView.cb_box.setChecked(false);
            itemView.cb_box.setVisibility(View.GONE);
        }

        ProductSummary productSummary = productList.get(position);
        if (productSummary.getUsername() != null) {
            itemView.title.setText(productSummary.getUsername());
        } else {
            // Rows without a username fall back to the "phone" value stored in shared preferences.
            itemView.title.setText(AzkfApplication.getStringSharedPreferences("phone"));
        }
        itemView.content.setText(productSummary.getContent());

        if (productSummary.getAvatar() != null) {
            Glide.with(mContext).load(productSummary.getAvatar()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(itemView.my_icon);
        } else {
            // Rows without an avatar load the "user_headimg_url" stored in shared preferences and
            // show img_icon until it arrives.
            Glide.with(mContext).load(AzkfApplication.getStringSharedPreferences("user_headimg_url")).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_icon).crossFade().into(itemView.my_icon);
        }

        // A new listener is set on each bind so a recycled checkbox updates the entry for its
        // current position rather than its old one. The checkbox toggles its own checked state,
        // and this keeps the map in step with it.
        itemView.cb_box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSelected.get(position)) {
                    isSelected.put(position, false);

                } else {
                    isSelected.put(position, true);

                }
            }
        });
        return convertView;
    }

    class ProductItemViewHolder {
        TextView title;
        TextView content;
        ImageView imgProduct;
        CheckBox cb_box;
        RadioButton rb_delete;
        CircleImageView my_icon;
    }

    /**
     * Writes false for positions 0 to size-1; an empty list writes nothing.
     */
    private void initDate() {
        for (int i = 0; i < productList.size(); i++) {
            isSelected.put(i, false);
        }
    }
}
