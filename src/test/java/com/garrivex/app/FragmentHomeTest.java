package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.model.JournalistData;

/** The magazines tab: slides and issues from /zazhi/lists, its cache, opening an issue, the update check. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

	private static GridView grid(MainActivity activity) {
		return (GridView) MainActivityTest.tab(activity, R.id.radio_button0).findViewById(R.id.gv02);
	}

	private static String title(GridView grid, int position) {
		return ((JournalistData) grid.getAdapter().getItem(position)).getJournal_title();
	}

	@Test
	public void showsSlidesAndIssuesWithADateHeaderOnTheFirstOfEachGroup() throws Exception {
		MainActivity activity = MainActivityTest.start();
		GridView grid = grid(activity);
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_home_indicator)).getChildCount());
		String[] headers = { "2025-06", "", "", "2024-12", "" };
		for (int i = 0; i < 5; i++) {
			TextView header = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_title);
			assertEquals(headers[i], header.getVisibility() == View.VISIBLE ? header.getText().toString() : "");
		}
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("城市漫游 2025年第2期", ((TextView) first.findViewById(R.id.product_titles)).getText().toString());
		assertEquals("街角咖啡地图", ((TextView) first.findViewById(R.id.product_names)).getText().toString());
	}

	@Test
	public void theCachedReplyIsShownOnTheNextStartBeforeTheNetworkAnswers() throws Exception {
		GridView grid = grid(MainActivityTest.start());
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		AzkfApplication.saveSharedPreferences("FragmentHome",
				AzkfApplication.getStringSharedPreferences("FragmentHome").replace("城市漫游 2025年第2期", "缓存里的刊"));
		ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).create().start();
		GridView cached = (GridView) next.get().findViewById(R.id.gv02);
		assertEquals("缓存里的刊", title(cached, 0));
		next.postCreate(null).resume().visible();
		waitUntil(() -> title(cached, 0).equals("城市漫游 2025年第2期"));
	}

	@Test
	public void tappingAnIssueOpensItsProductPage() throws Exception {
		MainActivity activity = MainActivityTest.start();
		GridView grid = grid(activity);
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		grid.performItemClick(null, 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("4", intent.getStringExtra("ID"));
	}

	@Test
	public void theUpdateCheckOffersTheServersNewerVersion() throws Exception {
		MainActivityTest.start();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_message);
		assertEquals("1. 新增视频栏目\n2. 修复已知问题", message.getText().toString());
	}

	@Test
	public void slidesArrivingWhilePausedTurnOnlyOnceTheScreenIsBack() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> grid(c.get()).getAdapter().getCount() == 5);
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewPager_home);
		ListView list = (ListView) c.get().findViewById(R.id.lvAdList);
		// a pull's reply arrives once the screen is paused
		FragmentHomeTwoTest.drag(list, 10, 2990);
		c.pause();
		waitUntil(() -> list.findViewById(R.id.pb_refresh).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, pager.getCurrentItem());
		c.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNotEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aReplyAfterTheScreenIsLeftIsCachedWithoutACrash() throws Exception {
		Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
		waitUntil(() -> !AzkfApplication.getStringSharedPreferences("FragmentHome").equals(""));
	}

	@Test
	public void anOfflinePullShowsTheToastAndTheHeaderGoesBack() throws Exception {
		MainActivity activity = MainActivityTest.start();
		waitUntil(() -> grid(activity).getAdapter().getCount() == 5);
		ListView list = (ListView) activity.findViewById(R.id.lvAdList);
		ProductActivityTest.offline();
		FragmentHomeTwoTest.drag(list, 10, 2990);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.pb_refresh).getVisibility());
	}
}
