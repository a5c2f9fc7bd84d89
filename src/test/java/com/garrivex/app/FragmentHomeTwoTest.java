/*
 * Drives the news tab of a started MainActivity under Robolectric and checks adapter contents,
 * footer and header visibility, toasts, read marks and started intents. Each test starts from a
 * loaded first page of ten items. It then pushes the list through synthetic touch streams or
 * direct calls on its scroll listener. The static helpers answering, drag and scrollToEnd are also
 * used by other tests in the package. answering replaces the HttpManager client for the length of
 * one action and puts the real one back in finally, so requests made afterwards go out normally.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.newlist;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** The news tab: /new/new-list pages, read marks, opening an item, search. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTwoTest {

	private MainActivity activity;
	private View tab;
	private PullRefreshAndLoadMoreListView list;
	/**
	 * The adapter wrapped inside the list's HeaderViewListAdapter, so its positions count news
	 * items only and skip the header and footer rows.
	 */
	private BaseAdapter items;

	@Before
	public void openNews() throws Exception {
		activity = MainActivityTest.start();
		tab = MainActivityTest.tab(activity, R.id.radio_button1);
		list = (PullRefreshAndLoadMoreListView) tab.findViewById(R.id.lvAdList);
		items = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page arrives asynchronously; waiting for exactly ten items puts each test in
		// the same loaded state before it acts.
		waitUntil(() -> items.getCount() == 10);
	}

	/**
	 * Takes an adapter position, not a list position, so 0 is always the first news item whatever
	 * headers the list adds.
	 */
	private newlist item(int i) {
		return (newlist) items.getItem(i);
	}

	@Test
	public void showsPageOneWithSlidesAndLoadingMoreAppendsPageTwo() throws Exception {
		assertEquals("城市咖啡节本周末开幕", item(0).getTitle());
		assertEquals(3, ((LinearLayout) tab.findViewById(R.id.ll_home_indicator)).getChildCount());
		// Two end-of-list signals back to back: the second one arrives while page 2 is still being
		// fetched.
		scrollToEnd(list);
		scrollToEnd(list);
		// Ten items from page 1 plus three from page 2 gives 13, and item 10, the first of page 2,
		// has id 11.
		waitUntil(() -> items.getCount() == 13);
		assertEquals("城市咖啡节本周末开幕", item(0).getTitle());
		assertEquals("11", item(10).getId());
		// the second fling came while page 2 was on its way and asked for nothing more
		assertEquals(2, ((FragmentHomeTwo) activity.getSupportFragmentManager().findFragmentById(R.id.container)).page);
	}

	@Test
	public void anOfflineLoadMoreEndsAndTheNextOneStillBringsPageTwo() throws Exception {
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the real network can be restored after ProductActivityTest.offline() has removed
		// it.
		NetworkInfo network = cm.getActiveNetworkInfo();
		ProductActivityTest.offline();
		scrollToEnd(list);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		// The last row of the wrapping adapter is the loading footer; GONE shows the offline
		// attempt ended instead of staying in progress.
		assertEquals(View.GONE, rows.getView(rows.getCount() - 1, null, list).getVisibility());
		// With the network back, a second end-of-list signal must still fetch page 2, so the
		// failed attempt did not advance or block paging.
		shadowOf(cm).setActiveNetworkInfo(network);
		scrollToEnd(list);
		waitUntil(() -> items.getCount() == 13);
		assertEquals("11", item(10).getId());
	}

	@Test
	public void aReplyWhoseDataIsNoNewsPageEndsThePull() throws Exception {
		// The code is 0 but newlist is an empty object; the drag from y=10 down 2990 pixels starts
		// a refresh whose reply arrives synchronously inside drag.
		answering("{\"result\":{\"code\":0,\"message\":\"\"},\"data\":{\"newlist\":{}}}", () -> {
			drag(list, 10, 2990);
			return null;
		});
		// The refresh spinner is hidden and the ten items already shown are kept.
		assertEquals(View.GONE, list.findViewById(R.id.pb_refresh).getVisibility());
		assertEquals(10, items.getCount());
	}

	@Test
	public void tappingTheLoadingRowOpensNothing() throws Exception {
		// page 2 gets no answer, so 正在加载… stays at the end of the list
		answering(null, () -> {
			scrollToEnd(list);
			return null;
		});
		// Twenty scrolls of 300 pixels, 6000 in all, bring the footer into the list's laid-out
		// children, and idle lets that layout run.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		View footer = rows.getView(rows.getCount() - 1, null, list);
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(300);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(footer, list.getChildAt(list.getChildCount() - 1));
		assertEquals(View.VISIBLE, footer.getVisibility());
		// A tap (dy 0) five pixels below the footer's top edge, so it lands on the loading row
		// itself.
		drag(list, footer.getTop() + 5, 0);
		// A click may be posted with a delay, so a second of looper time passes before checking
		// that nothing started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/** Runs action while each request of the app gets body at once instead of going out (null: no answer). */
	static void answering(String body, Callable<?> action) throws Exception {
		// sHttpUtils is static, so get and set are called with null as the instance.
		Field client = HttpManager.class.getDeclaredField("sHttpUtils");
		client.setAccessible(true);
		Object real = client.get(null);
		// The override calls the callback on the calling thread before send returns, so the action
		// sees the reply immediately.
		client.set(null, new HttpUtils(0) {
			@Override
			public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
					RequestCallBack<String> callBack) {
				if (body != null) {
					callBack.onSuccess(new ResponseInfo<String>(body));
				}
				// A fresh handler is returned in both cases; with a null body the callback is
				// never called and the request stays pending.
				return new HttpHandler<String>();
			}
		});
		try {
			action.call();
		} finally {
			// Restoring in finally keeps a failing action from leaving the fake client in place
			// for later requests.
			client.set(null, real);
		}
	}

	@Test
	public void tappingAnItemMarksItReadOpensItAndPullToRefreshKeepsTheMark() throws Exception {
		// List position headers + 1 is adapter item 1, the second news item, whose id is 2.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://app.example/new?id=2", intent.getStringExtra("URL"));
		assertEquals("《城市漫游》夏季读者见面会报名开始", intent.getStringExtra("Title"));
		assertEquals("2", intent.getStringExtra("ID"));
		// The object is kept so its identity can show when a refresh has replaced it.
		newlist read = item(1);
		assertEquals(true, read.isFlag());
		drag(list, 10, 2990);
		// A refresh builds new item objects, so a different object at position 1 means the reload
		// has finished.
		waitUntil(() -> item(1) != read);
		assertEquals(10, items.getCount());
		// The new object for item 1 still carries the read mark, while item 0, never tapped, stays
		// unread.
		assertEquals(true, item(1).isFlag());
		assertEquals(false, item(0).isFlag());
		TextView title = (TextView) items.getView(1, null, list).findViewById(R.id.product_titles);
		// The read colour is applied when the row is bound, here to a freshly inflated view.
		assertEquals(activity.getResources().getColor(R.color.new_text_color02), title.getCurrentTextColor());
	}

	/** A finger put on the list at y and moved down by dy before it lifts (0: a tap). */
	static void drag(ListView list, float y, float dy) {
		// One timestamp serves as both down time and event time for every event in the gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// A drag moves to offsets 20, 50 and dy and a tap sends no moves; e.g. y=10, dy=2990 gives
		// moves at 30, 60 and 3000, then the up at 3000.
		for (float move : dy > 0 ? new float[] { 20, 50, dy } : new float[0]) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + move, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** Tells the list, as a fling would, that its last row is shown and the scrolling stopped. */
	static void scrollToEnd(ListView list) throws Exception {
		// The listener is read from AbsListView's private field, so the listener the list itself
		// installed receives the calls.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
		// First visible row 0, with the visible count and the total both list.getCount(), so every
		// row, footer included, counts as shown.
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		// The idle state after onScroll is what a finished fling reports, and the list reacts to
		// that pair of calls.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void anExpandedItemShowsTheWidePictureRow() {
		// Item 2 is bound without a recycled view: the wide layout is shown and the regular one
		// hidden.
		View row = items.getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_type02).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ll_type01).getVisibility());
		assertEquals("高山草甸摄影展开幕", ((TextView) row.findViewById(R.id.tv_type2_title)).getText().toString());
		assertEquals("展览", ((TextView) row.findViewById(R.id.product_times2)).getText().toString());
	}

	@Test
	public void theSearchButtonOpensSearch() {
		// The right-hand title view is the search button.
		tab.findViewById(R.id.titleRightTextView).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
