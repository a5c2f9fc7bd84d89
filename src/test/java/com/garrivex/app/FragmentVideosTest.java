/*
 * Opens the videos tab of MainActivity and waits for its first page of five videos. It then checks
 * article ids and the intent a tap starts, the footer during load more, offline and failed loads,
 * the line between a pull and a tap, and which cover view a tall video uses. It borrows
 * scrollToEnd, drag and answering from FragmentHomeTwoTest and offline from ProductActivityTest.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.model.Video;

/** The videos tab: the paged list from /video/lists and opening a video. */
@RunWith(RobolectricTestRunner.class)
public class FragmentVideosTest {

	private MainActivity activity;
	private ListView list;
	private BaseAdapter videos;

	@Before
	public void openVideos() throws Exception {
		activity = MainActivityTest.start();
		list = (ListView) MainActivityTest.tab(activity, R.id.radio_button2).findViewById(R.id.lv);
		// The wrapped adapter counts videos only, without the list's header and footer rows.
		videos = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page loads asynchronously; five videos means it has arrived.
		waitUntil(() -> videos.getCount() == 5);
	}

	@Test
	public void listsTheVideosAndTappingOneOpensItsArticle() throws Exception {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			ids.append(((Video) videos.getItem(i)).getArticle_id()).append(' ');
		}
		// Ids in the order the server sent them, each followed by one space.
		assertEquals("1001 1004 1006 1009 1013 ", ids.toString());
		// List position headers + 1 is adapter item 1, article 1004.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WZDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1004", intent.getStringExtra("ID"));
	}

	@Test
	public void theLoadingFooterShowsOnlyWhileTheNextPageIsFetched() throws Exception {
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		FragmentHomeTwoTest.scrollToEnd(list);
		// Read right after the load-more signal, the footer is visible; it hides once page 2 has
		// arrived.
		View footer = rows.getView(rows.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitUntil(() -> footer.getVisibility() == View.GONE);
	}

	@Test
	public void anOfflinePullShowsTheToastAndTheHeaderGoesBack() throws Exception {
		ProductActivityTest.offline();
		// A pull from y=10 down 2990 pixels while offline ends with the not-connected toast.
		FragmentHomeTwoTest.drag(list, 10, 2990);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.pb_refresh).getVisibility());
		// After the failed pull the header is back in its idle state, with the spinner hidden and
		// the pull prompt restored.
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aFailedOrOfflineLoadMoreEndsAndKeepsThePage() throws Exception {
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// page is private, so it is read reflectively to show that failed loads leave it at 1.
		Field page = FragmentVideos.class.getDeclaredField("page");
		page.setAccessible(true);
		Object videosTab = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// A reply with code 1 shows its message as a toast and leaves page unchanged.
		FragmentHomeTwoTest.answering("{\"result\":{\"code\":1,\"message\":\"服务器忙\"},\"data\":null}", () -> {
			FragmentHomeTwoTest.scrollToEnd(list);
			return null;
		});
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
		assertEquals(1, page.getInt(videosTab));
		ProductActivityTest.offline();
		FragmentHomeTwoTest.scrollToEnd(list);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		// The footer of the wrapping adapter is hidden again after the offline attempt.
		assertEquals(View.GONE, rows.getView(rows.getCount() - 1, null, list).getVisibility());
		assertEquals(1, page.getInt(videosTab));
	}

	@Test
	public void aPullFromARowRefreshesWithoutOpeningItWhileATapOpensIt() throws Exception {
		Object first = videos.getItem(0);
		// Starting the pull at y=100 puts the finger on a row; the refresh must not also be taken
		// as a tap on it.
		FragmentHomeTwoTest.drag(list, 100, 2990);
		// A refresh keeps the count at 5, so only a new object at position 0 shows the reload is
		// done.
		waitUntil(() -> videos.getCount() == 5 && videos.getItem(0) != first);
		// Any delayed click would post within this second, so a null intent afterwards means none
		// was made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The video under y=100 after the refresh, to compare with what the tap opens.
		Video under = (Video) list.getItemAtPosition(list.pointToPosition(10, 100));
		FragmentHomeTwoTest.drag(list, 100, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(under.getArticle_id(), shadowOf(activity).getNextStartedActivity().getStringExtra("ID"));
	}

	@Test
	public void aTallVideoShowsItsCoverInTheTallView() throws Exception {
		// A height of 900 selects the tall cover view for this video.
		assertEquals(900, ((Video) videos.getItem(0)).getHeight());
		View row = videos.getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.product_main_ad).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.product_main_ad3).getVisibility());
		// Binding item 1 into row 0's view must switch back to the regular cover, so a recycled
		// row keeps no tall layout.
		View recycled = videos.getView(1, row, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.product_main_ad).getVisibility());
	}
}
