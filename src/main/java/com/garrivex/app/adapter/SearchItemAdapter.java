/*
 * Shows search results in favorite_list_item rows, in one of two layouts per item. Items of type
 * "1" show the ll_type block with the cover in imgProduct2 and the article title. Other items hide
 * that block and show the cover alone in imgProduct, sized to sCwidth wide with a height taken
 * from the item. The checkbox in the layout is always unchecked and hidden.
 */
package com.garrivex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrivex.app.R;
import com.garrivex.app.model.Search;
import com.garrivex.app.utils.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class SearchItemAdapter extends BaseAdapter {

	Context mContext = null;
	LayoutInflater layoutInflater = null;
	List<Search> productList = new ArrayList<Search>();
	/**
	 * Rebound at the start of every getView call to the holder of the row being bound.
	 */
	private ProductItemViewHolder itemView;
	private int w;
	private int h;
	private int sCwidth;

	/**
	 * sCwidth stays 0 with this constructor, so untitled rows get a width of 0.
	 */
	public SearchItemAdapter(Context context) {
		mContext = context;
	}
	public SearchItemAdapter(Context context, int w, int h, int sCwidth) {
		mContext = context;
		this.w = w;
		this.h = h;
		this.sCwidth = sCwidth;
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

	public void addProductListResult(List<Search> keywords) {
		// Keeps the caller's list object itself rather than copying it, so a later
		// refreshProductList clears that same list for the caller too.
		productList = keywords;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			itemView = new ProductItemViewHolder();
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.favorite_list_item, null);
			itemView.imgProduct = (ImageView) convertView.findViewById(R.id.product_main_ad);
			itemView.cb_box = (CheckBox) convertView.findViewById(R.id.cb_box);
			itemView.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
			itemView.product_title = (TextView) convertView.findViewById(R.id.product_titles);
			itemView.txtProductName = (TextView) convertView.findViewById(R.id.product_names);
			itemView.product_time = (TextView) convertView.findViewById(R.id.product_times);
			itemView.imgProduct2 = (ImageView) convertView.findViewById(R.id.product_main_ads);
			convertView.setTag(itemView);
		} else {
			itemView = (ProductItemViewHolder) convertView.getTag();
		}


		Search result = productList.get(position);
	    //1=有标题。2=无标题
		if (result.getType().equals("1")) {
			// Visibility is set on both views in each branch, because a recycled row may come from
			// the other layout.
			itemView.ll_type.setVisibility(View.VISIBLE);
			itemView.imgProduct.setVisibility(View.GONE);
			Glide.with(mContext).load(result.getFrontcover()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(itemView.imgProduct2);
			itemView.product_title.setText(result.getArticle_title());
			
		}else{
			itemView.ll_type.setVisibility(View.GONE);
			itemView.imgProduct.setVisibility(View.VISIBLE);
			// Changes the existing params in place. The item's height is halved with integer
			// division and then converted from dp, so a height of 500 becomes 250 dp.
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) itemView.imgProduct.getLayoutParams();
			imageLayoutParams.width = sCwidth;
			imageLayoutParams.height = DeviceUtils.dipToPX(mContext, result.getHeight()/2);
			Glide.with(mContext).load(result.getFrontcover()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(itemView.imgProduct);
		}
		// Unchecked and hidden on every bind, so no row shows a checkbox.
		itemView.cb_box.setChecked(false);
		itemView.cb_box.setVisibility(View.GONE);

		return convertView;
	}

	class ProductItemViewHolder {
		TextView title;
		TextView content;
		TextView product_title;
		TextView product_times2;
		 public ImageView imgProduct2;
		ImageView imgProduct;
		TextView product_time;
		public TextView txtProductName;
		ImageView imgProduct22;
		public LinearLayout ll_type;
		CheckBox cb_box;
		RadioButton rb_delete;
	}

}
