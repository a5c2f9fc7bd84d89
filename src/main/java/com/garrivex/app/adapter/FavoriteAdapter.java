/*
 * Binds Favorite records to rows of favorite_list_item. Type "1" entries are drawn as a titled
 * small-image block, and others as a full-width cover image sized from the record's height.
 * notifyDelete toggles a selection mode in which each row shows a checkbox whose state lives in
 * isSelected, keyed by position. addProductListResult rebuilds that map with a false entry for
 * every row, and refreshProductList empties both collections. Callers read productList and
 * isSelected directly to find which favorites are chosen.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrivex.app.R;
import com.garrivex.app.model.Favorite;
import com.garrivex.app.utils.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏列表适配器
 */
@SuppressLint("UseSparseArrays") public class FavoriteAdapter extends BaseAdapter {
	Context mContext = null;
	LayoutInflater layoutInflater = null;
	public List<Favorite> productList = new ArrayList<Favorite>();
	private ProductItemViewHolder itemView;
	/**
	 * 是否显示view中所有框框
	 */
	private boolean isDelete = false;
	private int w;
	private int h;
	/**
	 * Becomes the width of full-size cover images in getView.
	 */
	private int sCwidth;

	/**
	 * 存放已被选中的CheckBox的位置
	 */
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public FavoriteAdapter(Context context, int w, int h, int sCwidth) {
		mContext = context;
		this.w = w;
		this.h = h;
		this.sCwidth = sCwidth;
	}
	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked") 
	public void refreshProductList() {
		isSelected.clear();
		// Selection mode is left as it is; only the list and its selection map are emptied.
		productList.clear();
		notifyDataSetChanged();
	}

	public void addProductListResult(Favorite[] productList) {
		if (productList != null) {
			Collections.addAll(this.productList, productList);
			// initDate resets every position to false, so an append also clears any ticks made on
			// earlier rows.
			initDate();
			notifyDataSetChanged();
		}
	}

	public void notifyDelete() {
		if (productList != null) {
			// Each call flips selection mode and redraws the list, so two calls return to the
			// normal view.
			if (isDelete) {
				isDelete = false;
			} else {
				isDelete = true;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			itemView = new ProductItemViewHolder();
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.favorite_list_item,
					null);
			itemView.imgProduct = (ImageView) convertView
					.findViewById(R.id.product_main_ad);
			itemView.cb_box = (CheckBox) convertView.findViewById(R.id.cb_box);
			itemView.ll_type = (LinearLayout) convertView
					.findViewById(R.id.ll_type);
			itemView.product_title = (TextView) convertView
					.findViewById(R.id.product_titles);
			itemView.txtProductName = (TextView) convertView
					.findViewById(R.id.product_names);
			itemView.product_time = (TextView) convertView
					.findViewById(R.id.product_times);
			itemView.imgProduct2 = (ImageView) convertView
					.findViewById(R.id.product_main_ads);
			convertView.setTag(itemView);
		} else {
			itemView = (ProductItemViewHolder) convertView.getTag();
		}
		Favorite favorite = productList.get(position);
		// Type "1" rows show the ll_type block with the second image and the article title, and
		// hide the large image. Other types do the reverse.
		if (favorite.getType().equals("1")) {
			itemView.ll_type.setVisibility(View.VISIBLE);
			itemView.imgProduct.setVisibility(View.GONE);
			Glide.with(mContext).load(favorite.getFrontcover()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(itemView.imgProduct2);
			itemView.product_title.setText(favorite.getArticle_title());
		} else {
			itemView.ll_type.setVisibility(View.GONE);
			itemView.imgProduct.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.imgProduct.getLayoutParams();
			// The large image fills sCwidth, and its height is half the record's height taken as
			// dp and converted to pixels. For example, a height of 400 gives 200 dp.
			layoutParams.width = sCwidth;
			layoutParams.height = DeviceUtils.dipToPX(mContext, favorite.getHeight() / 2);
			Glide.with(mContext).load(favorite.getFrontcover())
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(itemView.imgProduct);
		}
		// 获得状态
		if (isDelete) {
			// In selection mode the checkbox mirrors the stored state for this position. Outside
			// it, the checkbox is unticked and hidden, so recycled rows show no stale ticks.
			itemView.cb_box.setChecked(isSelected.get(position));
			itemView.cb_box.setVisibility(View.VISIBLE);
		} else {
			itemView.cb_box.setChecked(false);
			itemView.cb_box.setVisibility(View.GONE);
		}

		// 监控选择框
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

	/**
	 * Views looked up once per inflated row and reused through the view's tag.
	 */
	class ProductItemViewHolder {
		TextView title;
		TextView content;
		RadioButton rb_delete;
		ImageView imgProduct;
		CheckBox cb_box;
		/**
		 * 类型为1时显示的布局
		 */
		public LinearLayout ll_type;
		public TextView txtProductName;
		TextView product_time;
		public ImageView imgProduct2;
		TextView product_title;
		TextView product_times2;
		ImageView imgProduct22;
	}

	/**
	 * Writes false for every index from 0 to size-1, overwriting any earlier value.
	 */
	private void initDate() {
		for (int i = 0; i < productList.size(); i++) {
			isSelected.put(i, false);
		}
	}
}
