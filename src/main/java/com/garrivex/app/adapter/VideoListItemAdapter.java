/*
 * Appends pages of Video items and shows each one's cover in a comment_list_item2 row, choosing
 * the image view by the video's height. Glide loads every cover with centerCrop into whichever
 * view is chosen. refreshProductList empties the list and redraws it.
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
import com.garrivex.app.model.Video;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Video cover list; items taller than 800 show their cover in imgProduct22 (product_main_ad3),
 * others in imgProduct.
 */
public class VideoListItemAdapter extends BaseAdapter {

	Context mContext = null;
	LayoutInflater layoutInflater = null;
	ArrayList<Video> productList = new ArrayList<Video>();
	private int w;
	private int h;
	private int sCwidth;

	/**
	 * Set to a new holder at the start of each getView call, then replaced by the tag's holder
	 * when the row is recycled.
	 */
	private ProductItemViewHolder itemView;

	public VideoListItemAdapter(Context context, int w, int h, int sCwidth) {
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

	/**
	 * A null array is ignored; otherwise the items are added after the existing ones.
	 */
	public void addProductListResult(Video[] productList) {
		if (productList != null) {
			Collections.addAll(this.productList, productList);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		itemView = new ProductItemViewHolder();

		if (convertView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.comment_list_item2,
					null);
			itemView.imgProduct = (ImageView) convertView
					.findViewById(R.id.product_main_ad);
			itemView.imgProduct22 = (ImageView) convertView
					.findViewById(R.id.product_main_ad3);
			convertView.setTag(itemView);
		} else {
			itemView = (ProductItemViewHolder) convertView.getTag();
		}

		Video video = productList.get(position);
		// The test is strict: a height of 801 takes this branch, and exactly 800 takes the other
		// one.
		if (video.getHeight() > 800) {
			// Only imgProduct's visibility changes here; imgProduct22 keeps whatever visibility it
			// already has.
			itemView.imgProduct.setVisibility(View.GONE);
			Glide.with(mContext).load(video.getFrontcover()).centerCrop().into(itemView.imgProduct22);
			
		} else {
			Glide.with(mContext).load(video.getFrontcover()).centerCrop().into(itemView.imgProduct);
			// Made visible again and the tall cover cleared, because recycled rows may come from
			// the tall-item branch.
			itemView.imgProduct.setVisibility(View.VISIBLE);
			Glide.clear(itemView.imgProduct22);
		}
		return convertView;
	}

	class ProductItemViewHolder {
		TextView title;
		TextView content;
		ImageView imgProduct;
		ImageView imgProduct22;
	}

}
