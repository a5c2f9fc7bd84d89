package com.garrivex.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：适配器的每一项从左到右排开，手指拖动横向滚动，点击项回调OnItemClickListener。
 * 项数不多，所有项一次建好，不回收。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mContentWidth;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				int max = Math.max(0, mContentWidth - getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillChildren();
	}

	/** 按适配器重建全部子项 */
	private void fillChildren() {
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 子项可能可点击，由本控件统一处理滑动和点击（事件全部交给onTouchEvent）
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mGesture.onTouchEvent(ev);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(Math.min(child.getLeft(), Math.max(0, mContentWidth - getWidth())), 0);
		}
	}
}
