/*
 * Lays out article cover images in comment_list_item2 rows, each row holding two image views of
 * which only one is shown. Articles whose id is "Null" use imgProduct: the bitmap is loaded first,
 * then the view is measured and resized to sCwidth wide with the bitmap's aspect ratio kept. All
 * other articles use imgProduct2, sized up front from the article's height so the row does not
 * change size when the image arrives. Pages are appended with addProductListResult and cleared
 * with refreshProductList.
 */
package com.garrivex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivex.app.R;
import com.garrivex.app.model.Articles;
import com.garrivex.app.utils.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Collections;

public class ProductListItemAdapter2 extends BaseAdapter {

	Context mContext = null;
	LayoutInflater layoutInflater = null;
	ArrayList<Articles> productList = new ArrayList<Articles>();
	private int sCwidth;
	private int h;
	private int w;
	/**
	 * Holds the holder of the row being bound and is overwritten on each getView call.
	 */
	private ProductItemViewHolder itemView;
	private boolean isScrolling;
	private SimpleTarget target1 = new SimpleTarget<Bitmap>() {
		@Override
		@SuppressLint("NewApi")
		public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
			itemView.imgProduct.setImageBitmap(bitmap);
			DisplayMetrics metric = new DisplayMetrics();
			int screenWidth = metric.widthPixels;
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			itemView.imgProduct.measure(widthSpec, heightSpec);
			int height = itemView.imgProduct.getMeasuredHeight();
			int width = itemView.imgProduct.getMeasuredWidth();
			float aspectRatio = (float) width / height;
			long heightChange = (long) (screenWidth / aspectRatio);
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) itemView.imgProduct.getLayoutParams();
			imageLayoutParams.width = screenWidth;
			imageLayoutParams.height = (int) heightChange;
			itemView.imgProduct.setLayoutParams(imageLayoutParams);
		}
	};

	/**
	 * w and h are later passed straight to measure as measure specs; sCwidth is the pixel width
	 * given to the image in both branches.
	 */
	public ProductListItemAdapter2(Context context, int w, int h, int sCwidth) {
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

	public void addProductListResult(Articles[] productList) {
		if (productList != null) {
			Collections.addAll(this.productList, productList);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			itemView = new ProductItemViewHolder();
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.comment_list_item2,
					null);
			itemView.imgProduct = (ImageView) convertView
					.findViewById(R.id.product_main_ad);
			itemView.imgProduct2 = (ImageView) convertView
					.findViewById(R.id.product_main_ad3);
			convertView.setTag(itemView);
		} else {
			itemView = (ProductItemViewHolder) convertView.getTag();
		}

		Articles article = productList.get(position);
		// entries whose article id is "Null" get an image sized to the loaded bitmap
		if (article.getArticle_id().equals("Null")) {
			itemView.imgProduct2.setVisibility(View.GONE);
			itemView.imgProduct.setVisibility(View.VISIBLE);
			// These full-screen params are replaced two lines later by WRAP_CONTENT ones; the load
			// callback then casts whatever params are set to LinearLayout.LayoutParams and
			// overwrites their size.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					DeviceUtils.getScreenWidth(mContext),
					DeviceUtils.getScreenHeight(mContext));
			itemView.imgProduct.setLayoutParams(linearParams);
			LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemView.imgProduct.setLayoutParams(linearParams2);
			// the callback below acts on this row's holder, not on the field rebound by later rows
			final ProductItemViewHolder itemView = this.itemView;
			// The bitmap arrives asynchronously, so the sizing below runs after getView has
			// returned.
			Glide.with(mContext).load(article.getFrontcover()).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
					itemView.imgProduct.setImageBitmap(bitmap);
					// The measured size gives the aspect ratio. For example, 600 by 400 gives 1.5,
					// and with sCwidth 1080 the height becomes 720. A measured height of 0 gives
					// an infinite or NaN ratio, and both cast to a height of 0.
					itemView.imgProduct.measure(w, h);
					int height = itemView.imgProduct.getMeasuredHeight();
					int width = itemView.imgProduct.getMeasuredWidth();
					float aspectRatio = (float) width / height;
					long heightChange = (long) (sCwidth / aspectRatio);
					LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) itemView.imgProduct.getLayoutParams();
					imageLayoutParams.width = sCwidth;
					imageLayoutParams.height = (int) heightChange;
					itemView.imgProduct.setLayoutParams(imageLayoutParams);
				}
			});

		} else {
			// Both visibilities are set in each branch because a recycled row may come from the
			// other branch.
			itemView.imgProduct2.setVisibility(View.VISIBLE);
			itemView.imgProduct.setVisibility(View.GONE);
			
			// Changes the existing params object in place. Halving uses integer division before
			// the dp conversion, so a height of 601 becomes 300 dp.
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) itemView.imgProduct2.getLayoutParams();
			imageLayoutParams.width = sCwidth;
			imageLayoutParams.height = DeviceUtils.dipToPX(mContext, article.getHeight()/2);
			Glide.with(mContext).load(article.getFrontcover()).centerCrop().into(itemView.imgProduct2);

		}
		return convertView;
	}

	class ProductItemViewHolder {
		TextView title;
		TextView content;
		ImageView imgProduct;
		ImageView imgProduct2;
		LinearLayout ll_other;
	}

	/**
	 * Stores the scroll state and makes the visible rows rebind.
	 */
	public void isScrolling(boolean scroll) {
		this.isScrolling = scroll;
		this.notifyDataSetChanged();
		
		
	}

}
