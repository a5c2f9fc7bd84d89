package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garrivex.app.model.Video;

/** The videos tab: the paged list from /video/lists and opening a video. */
@RunWith(RobolectricTestRunner.class)
public class FragmentVideosTest {

	@Test
	public void listsTheVideosAndTappingOneOpensItsArticle() throws Exception {
		MainActivity activity = MainActivityTest.start();
		ListView list = (ListView) MainActivityTest.tab(activity, R.id.radio_button2).findViewById(R.id.lv);
		BaseAdapter videos = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> videos.getCount() == 5);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			ids.append(((Video) videos.getItem(i)).getArticle_id()).append(' ');
		}
		assertEquals("1001 1004 1006 1009 1013 ", ids.toString());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WZDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1004", intent.getStringExtra("ID"));
	}

	@Test
	public void aTallVideoShowsItsCoverInTheTallView() throws Exception {
		MainActivity activity = MainActivityTest.start();
		ListView list = (ListView) MainActivityTest.tab(activity, R.id.radio_button2).findViewById(R.id.lv);
		BaseAdapter videos = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> videos.getCount() == 5);
		assertEquals(900, ((Video) videos.getItem(0)).getHeight());
		View row = videos.getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.product_main_ad).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.product_main_ad3).getVisibility());
		View recycled = videos.getView(1, row, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.product_main_ad).getVisibility());
	}
}
