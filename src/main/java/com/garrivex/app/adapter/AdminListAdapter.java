/*
 * Binds a list of Admin records to rows of the pinglun_list_item layout, showing each admin's
 * name, last message and a fixed avatar. Callers clear the list with refreshProductList and append
 * arrays with addProductListResult. Every append rebuilds the isSelected map so that it holds one
 * false entry per row position.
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

import com.garrivex.app.R;
import com.garrivex.app.model.Admin;
import com.garrivex.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 管理员列表适配器
 */
@SuppressLint("UseSparseArrays") public class AdminListAdapter extends BaseAdapter {
	Context mContext = null;
	LayoutInflater layoutInflater = null;
	/**
	 * Public so that callers can read entries by position. getCount and getView read it directly.
	 */
	public List<Admin> productList = new ArrayList<Admin>();
	private ProductItemViewHolder itemView;
	private boolean isDelete = false;

	/**
	 * 存放已被选中的CheckBox的位置
	 */
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public AdminListAdapter(Context context) {
		mContext = context;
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
		// Clearing both collections keeps the selection map keyed to the same positions as the
		// list, starting again at 0.
		isSelected.clear();
		productList.clear();
		if (isDelete) {
			isDelete = false;
		} else {
			isDelete = true;
		}
		notifyDataSetChanged();
	}

	public void addProductListResult(Admin[] productList) {
		// A null array is ignored, leaving the list and the selection map unchanged.
		if (productList != null) {
			Collections.addAll(this.productList, productList);
			// Appending and then calling initDate resets every position, old and new, to
			// unselected. For example, 3 existing rows plus 2 new ones give keys 0 to 4, all
			// false.
			initDate();
			notifyDataSetChanged();
		}
	}

	public void notifyDelete() {
		if (productList != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row view is inflated only when the ListView has none to recycle. The holder is
		// stored as the view's tag so that recycled rows skip the findViewById lookups.
		if (convertView == null) {
			itemView = new ProductItemViewHolder();
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.pinglun_list_item,
					null);
			itemView.title = (TextView) convertView.findViewById(R.id.title);
			itemView.content = (TextView) convertView
					.findViewById(R.id.content);
			itemView.imgProduct = (ImageView) convertView
					.findViewById(R.id.product_main_ad);
			itemView.cb_box = (CheckBox) convertView.findViewById(R.id.cb_box);
			itemView.my_icon = (CircleImageView) convertView
					.findViewById(R.id.my_icon);
			convertView.setTag(itemView);
		} else {
			itemView = (ProductItemViewHolder) convertView.getTag();
		}
		// The checkbox is hidden on every bind, including recycled rows.
		itemView.cb_box.setVisibility(View.GONE);
		Admin admin = productList.get(position);
		itemView.title.setText(admin.getAdmin_name());
		itemView.content.setText(admin.getLast_message());
		// Every row gets the same admin drawable as its avatar background.
		itemView.my_icon.setBackgroundResource(R.drawable.admin);
		return convertView;
	}

	class ProductItemViewHolder {
		TextView title;
		TextView content;
		RadioButton rb_delete;
		ImageView imgProduct;
		CheckBox cb_box;
		CircleImageView my_icon;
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
