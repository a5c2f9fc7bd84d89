/*
 * Adds load-more paging to the pull-to-refresh list. A footer is shown while more items load, and
 * a built-in scroll listener fires OnLoadMoreListener when scrolling stops at the end of the list.
 * mIsLoading blocks repeated loads from the moment a load starts until the caller reports
 * completion with onLoadMoreComplete, which hides the footer again.
 */
package com.garrivex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.garrivex.app.R;

public class PullRefreshAndLoadMoreListView extends PullToRefreshListView {

	protected static final String TAG = "LoadMoreListView";
	private View mFooterView;

	/**
	 * 是否处于正在加载更多的状态
	 */
	public boolean mIsLoading;

	private OnScrollListener mOnScrollListener; // 外部设置的滚动监听，仅保存
	private OnLoadMoreListener mOnLoadMoreListener;
	private int lastItemIndex;
	private int mCurrentScrollState;

	public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshAndLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 在设置适配器前，使用该方法为ListView添加Footer
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mFooterView = View.inflate(context,
				R.layout.main_load_more_footer, null);

		// The footer is added during construction, before any adapter is set, then hidden until a
		// load starts; passing false makes it unselectable.
		addFooterView(mFooterView, null, false);

		hideFooterView();
		// Registers on the super setter because this class overrides setOnScrollListener to only
		// store outside listeners.
		super.setOnScrollListener(superOnScrollListener);
	}

	public void hideFooterView() {
		if (mFooterView != null) {
			mFooterView.setVisibility(GONE);
		}
		
		// With an adapter set and no rows, the footer is removed entirely; showFooterView adds it
		// back when a later load begins.
		if (mFooterView != null && getCount() <= 0&&getAdapter()!=null) {
	        removeFooterView(mFooterView);
	    }

	}

	public void removeFooter() {
		if (mFooterView != null) {
			removeFooterView(mFooterView);
		}

	}

	private void showFooterView() {
		if (getFooterViewsCount() < 1) {
		    addFooterView(mFooterView, null, false);
		    mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.mOnLoadMoreListener = listener;
	}

	public interface OnLoadMoreListener {
		/**
		 * 加载更多
		 */
		public void onLoadMore();
	}

	/**
	 * 加载完毕
	 */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		hideFooterView();
	}

	private OnScrollListener superOnScrollListener = new OnScrollListener() {
		private boolean isLastRow;
		private int totalCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			 System.out.println("lastItemIndex" + lastItemIndex);
			 System.out.println("totalCount" + totalCount);
			 System.out.println("mIsLoading" + mIsLoading);
			 System.out.println("scrollState" + scrollState);
			 System.out.println("isCanPullToRefresh" + isCanPullToRefresh);
			 System.out.println("OnScrollListener.SCROLL_STATE_IDLE0");

			// 是最后一行且停止滚动时加载数据
			if (!isCanPullToRefresh && !mIsLoading && isLastRow
					&& OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
				// A load starts only when the inherited isCanPullToRefresh is false, no load is
				// running, the last row was seen and scrolling is idle. isLastRow is cleared and
				// mIsLoading set before the callback, so another idle event cannot start a second
				// load until onLoadMoreComplete.
				isLastRow = false;
				mIsLoading = true;
				// 换成需要加载的View
				showFooterView();
				if (mOnLoadMoreListener != null) {
					// 加载数据
					mOnLoadMoreListener.onLoadMore();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.totalCount = totalItemCount;
			// E.g. with first visible item 15 and 5 visible of 20, lastItemIndex is 19 and 15 + 5
			// == 20 marks the last row; totalItemCount > 0 keeps an empty list from counting.
			lastItemIndex = firstVisibleItem + visibleItemCount - 1;

			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				// 把是最后一行的位置改为true 触屏时在判断状态是否加载数据
				isLastRow = true;
			}

		}

	};
}
