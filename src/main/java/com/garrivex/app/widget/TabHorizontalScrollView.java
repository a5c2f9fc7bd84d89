package com.garrivex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.garrivex.app.R;

/**
 * 顶部标签栏的横向滚动条：左边还有标签时显示左箭头（R.id.zuo），右边还有时显示右箭头（R.id.you）。
 */
public class TabHorizontalScrollView extends HorizontalScrollView {

	private View mContent;
	private View mLeftArrow;
	private View mRightArrow;

	public TabHorizontalScrollView(Context context) {
		super(context);
	}

	public TabHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param content 滚动的内容（放标签组和指示条的RelativeLayout）
	 * @param activity 箭头所在的页面
	 */
	public void setParams(RelativeLayout content, Activity activity) {
		mContent = content;
		mLeftArrow = activity.findViewById(R.id.zuo);
		mRightArrow = activity.findViewById(R.id.you);
		// 标签刚加入，等布局完成后再判断
		post(new Runnable() {
			@Override
			public void run() {
				showArrows();
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	private void showArrows() {
		if (mContent == null) {
			return;
		}
		int x = getScrollX();
		mLeftArrow.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		mRightArrow.setVisibility(x + getWidth() < mContent.getWidth() ? VISIBLE : INVISIBLE);
	}
}
