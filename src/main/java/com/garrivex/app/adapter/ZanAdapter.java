/*
 * Backs a list of liked items (Zan) with a delete mode in which each row shows a checkbox.
 * addProductListResult appends items and then resets the isSelected map so that every position
 * from 0 to size-1 maps to false; refreshProductList empties both the list and the map.
 * notifyDelete flips delete mode and redraws. In that mode getView reads each row's checkbox state
 * from isSelected, and a checkbox click toggles the entry for its position. The item's type
 * decides whether a row shows an article layout or a single cover image sized from the item's
 * height.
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
import com.garrivex.app.model.Zan;
import com.garrivex.app.utils.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 点赞adapter
 */
@SuppressLint("UseSparseArrays")
public class ZanAdapter extends BaseAdapter {

	Context mContext = null;
	LayoutInflater layoutInflater = null;
	public List<Zan> productList = new ArrayList<Zan>();
	private ProductItemViewHolder itemView;
	private boolean isDelete=false; //是否显示删除按钮
	private int w,h;
	/**
	 * Width in pixels applied to the cover image of non-article rows.
	 */
	private int sCwidth;
	/**
	 * Keyed by row position rather than by item; a position with no entry would fail to unbox when
	 * getView or the click listener reads it.
	 */
	public HashMap<Integer, Boolean> isSelected= new HashMap<Integer, Boolean>();
	public ZanAdapter(Context ct,int w,int h,int sCwidth) {
		this.mContext = ct;
		this.w=w;
		this.h=h;
		this.sCwidth=sCwidth;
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
	public long getItemId(int id) {
		return id;
	}

	public void refreshProductList() {
		isSelected.clear();
		productList.clear();
		notifyDataSetChanged();
	}

	public void addProductListResult(Zan[] resultProduct) {
		
		if (resultProduct != null) {
			Collections.addAll(productList, resultProduct);
			// initDate rewrites false at every index, so adding 2 items to a list of 3 leaves
			// positions 0 to 4 all unselected, clearing any earlier ticks.
			initDate();
			notifyDataSetChanged();
		}
	}

	public void notifyDelete() {
		
		if (productList != null) {
			// A null list leaves the mode unchanged; otherwise each call flips between showing and
			// hiding the checkboxes.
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
			layoutInflater = LayoutInflater.from(this.mContext);
			convertView = layoutInflater
					.inflate(R.layout.favorite_list_item, null);
			itemView.imgProduct = (ImageView) convertView
					.findViewById(R.id.product_main_ad);
			itemView.cb_box=(CheckBox) convertView
					.findViewById(R.id.cb_box);
			itemView.ll_type=(LinearLayout)convertView
					.findViewById(R.id.ll_type);
			itemView.product_title=(TextView)convertView
					.findViewById(R.id.product_titles);
			itemView.txtProductName=(TextView)convertView
					.findViewById(R.id.product_names);
			itemView.product_time=(TextView)convertView
					.findViewById(R.id.product_times);
			itemView.imgProduct2=(ImageView)convertView
					.findViewById(R.id.product_main_ads);
			convertView.setTag(itemView);
		} else {
			itemView = (ProductItemViewHolder) convertView
					.getTag();
		}
		
		if (isDelete) {
			// Needs an isSelected entry for this position, which addProductListResult supplies
			// through initDate.
			itemView.cb_box.setChecked(isSelected.get(position));
			itemView.cb_box.setVisibility(View.VISIBLE);
		}
		else {
			// Outside delete mode the box is unchecked and hidden, so a recycled row shows no
			// stale tick.
			itemView.cb_box.setChecked(false);
			itemView.cb_box.setVisibility(View.GONE);
		}

		Zan zan = productList.get(position);
		// Type "1" selects the article layout with its own cover and title, and any other value
		// shows the large cover image; getType must not return null here.
		if(zan.getType().equals("1"))
		{
			itemView.ll_type.setVisibility(View.VISIBLE);
			itemView.imgProduct.setVisibility(View.GONE);
			Glide.with(mContext)
					.load(zan.getFrontcover())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade()
					.into(itemView.imgProduct2);
			itemView.product_title.setText(zan.getArticle_title());
		}
		else
		{
			itemView.ll_type.setVisibility(View.GONE);
			itemView.imgProduct.setVisibility(View.VISIBLE);
			/**设置相应组件的宽和高*/
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)itemView.imgProduct.getLayoutParams();
			layoutParams.width = sCwidth;
			// The height is half the item's height value, taken as dp and converted to pixels; a
			// height of 400 gives 200 dp.
			layoutParams.height = DeviceUtils.dipToPX(mContext, zan.getHeight()/2);
			Glide.with(mContext)
					.load(zan.getFrontcover())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.crossFade()
					.into(itemView.imgProduct);
		}

		// A new listener is set on each bind, so the captured position matches the row currently
		// shown even after recycling.
		itemView.cb_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isSelected.get(position)){
					isSelected.put(position, false);
				}else{
					isSelected.put(position, true);
				}
			}
		});
		return convertView;
	}
	/**
	 * Sets false for each index from 0 to size-1, overwriting any selection already recorded.
	 */
	private void initDate(){
		for(int i=0;i<productList.size();i++){
			isSelected.put(i, false);
		}
	}
	class ProductItemViewHolder {
		ImageView imgProduct,imgProduct2,imgProduct22;
		TextView title,  product_time,product_times2,product_title;
		TextView content;
		public TextView txtProductName;
		CheckBox cb_box;
		public LinearLayout ll_type;
		RadioButton rb_delete;
	}

}
