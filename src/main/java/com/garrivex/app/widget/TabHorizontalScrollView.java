package com.garrivex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.garrivex.app.R;

/**
 * 顶部标签栏的横向滚动条（R.id.sv_nav1），标签放在 setParams 传入的 RelativeLayout 里。
 */
public class TabHorizontalScrollView extends HorizontalScrollView {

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
	 * @param content 滚动的内容（放标签组和指示条的RelativeLayout，随本控件滚动）
	 * @param activity 标签栏所在的页面，有了标签后显示它的翻页箭头（R.id.zuo、R.id.you）
	 */
	public void setParams(RelativeLayout content, Activity activity) {
		// 标签重建后回到最左边
		scrollTo(0, 0);
		activity.findViewById(R.id.zuo).setVisibility(VISIBLE);
		activity.findViewById(R.id.you).setVisibility(VISIBLE);
	}
}
