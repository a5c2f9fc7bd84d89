package com.garrivex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.R;

/**
 * 下拉刷新的ListView：在列表顶部下拉超过头部高度后松手即刷新。
 * 只处理触摸事件，不占用OnScrollListener（子类自己使用）。
 */
public class PullToRefreshListView extends ListView {

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 3;

	/** 正在下拉或刷新中（此时子类不加载更多） */
	protected boolean isCanPullToRefresh;

	private OnRefreshListener mOnRefreshListener;
	private View mHeader;
	private View mArrow;
	private View mProgress;
	private TextView mLabel;
	private int mHeaderHeight;
	private int mHeaderPaddingTop;
	private int mState = DONE;
	private boolean mRecording;
	private float mStartY;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = LayoutInflater.from(context).inflate(R.layout.main_pull_to_refresh_header, this, false);
		mArrow = mHeader.findViewById(R.id.iv_arrow);
		mProgress = mHeader.findViewById(R.id.pb_refresh);
		mLabel = (TextView) mHeader.findViewById(R.id.tv_title);
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		mHeaderPaddingTop = mHeader.getPaddingTop();
		addHeaderView(mHeader, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 刷新完毕，收起头部 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRecording = !canScrollVertically(-1);
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESHING) {
				break;
			}
			// 滑回顶部时才开始记录起点
			if (!mRecording && !canScrollVertically(-1)) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording) {
				int pull = (int) (ev.getY() - mStartY) / RATIO;
				if (pull > 0) {
					setState(pull >= mHeaderHeight ? RELEASE : PULL);
					setHeaderOffset(pull - mHeaderHeight);
					setSelection(0);
					return true;
				}
				if (mState != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// 下拉的手势松手时不当作点击：列表没见过这些移动，交给它的是取消
			boolean pulled = mState == PULL || mState == RELEASE;
			if (mState == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (pulled) {
				setState(DONE);
			}
			if (pulled) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 按状态更新头部：箭头方向、进度条、提示文字和高度 */
	private void setState(int state) {
		mState = state;
		isCanPullToRefresh = state != DONE;
		mArrow.setVisibility(state == PULL || state == RELEASE ? VISIBLE : GONE);
		mArrow.setRotation(state == RELEASE ? 180 : 0);
		mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		if (state == RELEASE) {
			mLabel.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			mLabel.setText(R.string.pull_to_refresh_refreshing_label);
			setHeaderOffset(0);
		} else {
			mLabel.setText(R.string.pull_to_refresh_pull_label);
			if (state == DONE) {
				setHeaderOffset(-mHeaderHeight);
			}
		}
	}

	/** 头部上移offset（负数，-头部高度即完全隐藏），保留布局里的内边距 */
	private void setHeaderOffset(int offset) {
		mHeader.setPadding(mHeader.getPaddingLeft(), mHeaderPaddingTop + offset,
				mHeader.getPaddingRight(), mHeader.getPaddingBottom());
	}
}
