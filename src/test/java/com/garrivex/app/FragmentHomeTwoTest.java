package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.model.newlist;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;

/** The news tab: /new/new-list pages, read marks, opening an item, search. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTwoTest {

	private MainActivity activity;
	private View tab;
	private PullRefreshAndLoadMoreListView list;
	private BaseAdapter items;

	@Before
	public void openNews() throws Exception {
		activity = MainActivityTest.start();
		tab = MainActivityTest.tab(activity, R.id.radio_button1);
		list = (PullRefreshAndLoadMoreListView) tab.findViewById(R.id.lvAdList);
		items = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> items.getCount() == 10);
	}

	private newlist item(int i) {
		return (newlist) items.getItem(i);
	}

	@Test
	public void showsPageOneWithSlidesAndLoadingMoreAppendsPageTwo() throws Exception {
		assertEquals("城市咖啡节本周末开幕", item(0).getTitle());
		assertEquals(3, ((LinearLayout) tab.findViewById(R.id.ll_home_indicator)).getChildCount());
		scrollToEnd(list);
		waitUntil(() -> items.getCount() == 13);
		assertEquals("城市咖啡节本周末开幕", item(0).getTitle());
		assertEquals("11", item(10).getId());
	}

	@Test
	public void tappingAnItemMarksItReadOpensItAndPullToRefreshKeepsTheMark() throws Exception {
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://app.example/new?id=2", intent.getStringExtra("URL"));
		assertEquals("《城市漫游》夏季读者见面会报名开始", intent.getStringExtra("Title"));
		assertEquals("2", intent.getStringExtra("ID"));
		newlist read = item(1);
		assertEquals(true, read.isFlag());
		drag(list, 10, 2990);
		waitUntil(() -> item(1) != read);
		assertEquals(10, items.getCount());
		assertEquals(true, item(1).isFlag());
		assertEquals(false, item(0).isFlag());
		TextView title = (TextView) items.getView(1, null, list).findViewById(R.id.product_titles);
		assertEquals(activity.getResources().getColor(R.color.new_text_color02), title.getCurrentTextColor());
	}

	/** A finger put on the list at y and moved down by dy before it lifts (0: a tap). */
	static void drag(ListView list, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (float move : dy > 0 ? new float[] { 20, 50, dy } : new float[0]) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + move, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** Tells the list, as a fling would, that its last row is shown and the scrolling stopped. */
	static void scrollToEnd(ListView list) throws Exception {
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void anExpandedItemShowsTheWidePictureRow() {
		View row = items.getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_type02).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_type01).getVisibility());
		assertEquals("高山草甸摄影展开幕", ((TextView) row.findViewById(R.id.tv_type2_title)).getText().toString());
		assertEquals("展览", ((TextView) row.findViewById(R.id.product_times2)).getText().toString());
	}

	@Test
	public void theSearchButtonOpensSearch() {
		tab.findViewById(R.id.titleRightTextView).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
