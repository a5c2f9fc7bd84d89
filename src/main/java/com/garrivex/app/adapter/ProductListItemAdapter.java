/*
 * Shows a list of comments, binding only each item's content text into a comment_list_item row.
 * Pages of ProductSummary are appended with addProductListResult, and refreshProductList empties
 * the list; both call notifyDataSetChanged so the list redraws.
 */
package com.garrivex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivex.app.R;
import com.garrivex.app.model.ProductSummary;

import java.util.ArrayList;
import java.util.Collections;

public class ProductListItemAdapter extends BaseAdapter {

    Context mContext = null;
    LayoutInflater layoutInflater = null;
    ArrayList<ProductSummary> productList = new ArrayList<ProductSummary>();

    public ProductListItemAdapter(Context context) {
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

    public void refreshProductList() {
        productList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null array is ignored; otherwise the items are added after the existing ones in array
     * order.
     */
    public void addProductListResult(ProductSummary[] productList) {
        if (productList != null) {
            Collections.addAll(this.productList, productList);
            notifyDataSetChanged();

        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but is only kept when a new row is inflated;
        // recycled rows use the holder stored in their tag.
        ProductItemViewHolder itemView = new ProductItemViewHolder();

        if (convertView == null) {
            layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.comment_list_item, null);
            itemView.title = (TextView) convertView.findViewById(R.id.title);
            itemView.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(itemView);
        } else {
            itemView = (ProductItemViewHolder) convertView.getTag();
        }

        ProductSummary productSummary = productList.get(position);
        // The title view is looked up when the row is inflated, but only the content text is set
        // on each bind.
        itemView.content.setText(productSummary.getContent());
        return convertView;
    }


    class ProductItemViewHolder {
        TextView title;
        TextView content;
        ImageView imgProduct;

    }

}
