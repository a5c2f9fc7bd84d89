/*
 * Logs in before each test and drives the member lists: comments, favourites, likes and downloads.
 * Data is set up through direct HTTP calls to the backend, and what the screens show is compared
 * with what the server returns. Helpers find rows by a predicate over the list's items, open a
 * screen and wait for an item, tap rows, and run the delete flow. Favourites and likes toggle, so
 * mark reads each reply and calls again when the first call removed the mark.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrivex.app.model.Favorite;
import com.garrivex.app.model.ProductSummary;
import com.garrivex.app.model.Zan;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView.OnLoadMoreListener;

/** My comments, favourites and likes (MyPingLun/MyFavorite/MyZan) and my downloads, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

	/**
	 * The auth key of this test's member, used for direct calls and restored after the tests that
	 * replace it.
	 */
	private String key;

	@Before
	public void logIn() throws Exception {
		key = TestSupport.logIn();
	}

	static JSONObject call(String path) throws Exception {
		return TestSupport.json("http://app.backend.example" + path);
	}

	/** Favourites and likes toggle: this leaves the item marked and newest. */
	private void mark(String kind, String type, String id) throws Exception {
		String q = "/" + kind + "/add?auth_key=" + key + "&type=" + type + "&article_id=" + id;
		// A result of 0 means this call removed an existing mark, so a second call adds it back
		// and makes it the newest.
		if (call(q).getJSONObject("data").getIntValue(kind.equals("favorite") ? "favorited" : "praised") == 0) call(q);
	}

	private String comment() throws Exception {
		// nanoTime makes each comment's text distinct, so a predicate matches only this test's
		// comment.
		String text = "c" + System.nanoTime();
		call("/comment/add?auth_key=" + key + "&article_id=1001&content=" + text);
		return text;
	}

	private List<String> onServer(String kind, String field) throws Exception {
		// page_size=1000 fetches every item in one page.
		Object data = call("/" + kind + "/my?page_size=1000&auth_key=" + key).get("data");
		// data comes either as a bare array or as an object holding the array under favorites;
		// both shapes are accepted.
		JSONArray items = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("favorites");
		List<String> out = new ArrayList<String>();
		for (Object o : items) out.add(((JSONObject) o).getString(field));
		return out;
	}

	static Predicate<Object> item(String type, String id) {
		// Also matches rows of the likes list, since its Zan items pass the Favorite check (see
		// likesOpenTheArticleOrTheNewsPage).
		return o -> o instanceof Favorite && ((Favorite) o).getType().equals(type) && ((Favorite) o).getArticle_id().equals(id);
	}

	static Predicate<Object> comment(String text) {
		return o -> o instanceof ProductSummary && text.equals(((ProductSummary) o).getContent());
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv);
	}

	static int find(Activity a, Predicate<Object> p) {
		// Scans list positions, headers and footers included; returns -1 when no item matches.
		ListView lv = list(a);
		for (int i = 0; i < lv.getCount(); i++)
			if (p.test(lv.getItemAtPosition(i))) return i;
		return -1;
	}

	static <T extends Activity> T open(Class<T> c, Predicate<Object> shown) throws Exception {
		T a = Robolectric.buildActivity(c).setup().get();
		// The list loads asynchronously, so opening waits until the wanted item is shown.
		waitUntil(() -> find(a, shown) >= 0);
		return a;
	}

	static Intent tap(Activity a, Predicate<Object> p) {
		ListView lv = list(a);
		int i = find(a, p);
		// Clicks with a freshly bound view at list position i, then returns the intent that
		// started, or null.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i));
		return shadowOf(a).getNextStartedActivity();
	}

	static View row(Activity a, Predicate<Object> p) {
		ListView lv = list(a);
		// Binds a fresh row view without recycling, so the row reflects only the item's own state.
		return lv.getAdapter().getView(find(a, p), null, lv);
	}

	/** Bin, tick the row, delete; waits for the reload to show {@code kept}. */
	static void delete(Activity a, Predicate<Object> gone, Predicate<Object> kept) throws Exception {
		// The right-hand title button switches the list into delete mode with the bottom bar.
		a.findViewById(R.id.titleRightTextView).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
		row(a, gone).findViewById(R.id.cb_box).performClick();
		a.findViewById(R.id.tv_delete).performClick();
		// Waits for the toast and for the reload to show kept, because the toast alone can come
		// before the list is refreshed.
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && find(a, kept) >= 0);
		assertEquals(-1, find(a, gone));
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void myCommentsAreListedAndTappingOneOpensNothing() throws Exception {
		String text = comment();
		MyPingLunActivity a = open(MyPingLunActivity.class, comment(text));
		assertEquals("我的评论", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		assertEquals(text, ((TextView) row(a, comment(text)).findViewById(R.id.content)).getText().toString());
		// A comment row starts no activity.
		assertNull(tap(a, comment(text)));
	}

	@Test
	public void favouritesOpenTheArticleOrTheNewsPage() throws Exception {
		// Type 0 is marked with an article id and type 1 with a news id; the screen sends each to
		// a different activity.
		mark("favorite", "0", "1002");
		mark("favorite", "1", "2");
		MyFavoriteActivity a = open(MyFavoriteActivity.class, item("1", "2"));
		Intent article = tap(a, item("0", "1002"));
		assertEquals(WZDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1002", article.getStringExtra("ID"));
		Intent news = tap(a, item("1", "2"));
		assertEquals(PayWebViewActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://api.service.example/new?id=2", news.getStringExtra("URL"));
		assertEquals("《城市漫游》夏季读者见面会报名开始", news.getStringExtra("Title"));
	}

	@Test
	public void likesOpenTheArticleOrTheNewsPage() throws Exception {
		mark("praise", "0", "1003");
		mark("praise", "1", "3");
		MyZanActivity a = open(MyZanActivity.class, item("1", "3"));
		assertTrue(list(a).getItemAtPosition(find(a, item("1", "3"))) instanceof Zan);
		assertEquals("1003", tap(a, item("0", "1003")).getStringExtra("ID"));
		Intent news = tap(a, item("1", "3"));
		assertEquals(PayWebViewActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://app.example/new?id=3", news.getStringExtra("URL"));
	}

	@Test
	public void moreFavouritesLoadPageByPage() throws Exception {
		// Seven favourites, 1010 to 1016, each marked newest in turn, so 1016 comes first and 1010
		// last.
		for (int id = 1010; id <= 1016; id++) mark("favorite", "0", String.valueOf(id));
		MyFavoriteActivity a = open(MyFavoriteActivity.class, item("0", "1016"));
		// The first page holds six, so the oldest one, 1010, appears only after a load more.
		assertEquals(6, ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount());
		assertEquals(-1, find(a, item("0", "1010")));
		a.onLoadMore();
		waitUntil(() -> find(a, item("0", "1010")) >= 0);
		assertTrue(find(a, item("0", "1016")) >= 0);
	}

	@Test
	public void aFailedLoadMoreEndsAndTheNextOneFetchesTheSamePage() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(MyFavoriteActivity.class, MyZanActivity.class)) {
			// The same seven ids marked for each screen: likes for MyZanActivity, favourites for
			// MyFavoriteActivity.
			for (int id = 1010; id <= 1016; id++) mark(screen == MyZanActivity.class ? "praise" : "favorite", "0", String.valueOf(id));
			Activity a = open(screen, item("0", "1016"));
			PullRefreshAndLoadMoreListView lv = (PullRefreshAndLoadMoreListView) list(a);
			// An invalid key makes the next page request fail.
			AzkfApplication.saveSharedPreferences("auth_key", "expired");
			lv.mIsLoading = true; // as the list sets it when it asks for more
			((OnLoadMoreListener) a).onLoadMore();
			// The failed load clears the loading flag.
			waitUntil(() -> !lv.mIsLoading);
			// With the real key back, the next load more fetches the same page 2, which holds
			// 1010.
			AzkfApplication.saveSharedPreferences("auth_key", key);
			((OnLoadMoreListener) a).onLoadMore();
			waitUntil(() -> find(a, item("0", "1010")) >= 0);
		}
	}

	@Test
	public void likesEmptiedAfterALoadMoreSayThereAreNone() throws Exception {
		// A new QQ member with a unique openid starts with no likes.
		key = call("/member/login?type=qq&openid=zan" + System.nanoTime()).getJSONObject("data").getJSONObject("userinfo").getString("auth_key");
		AzkfApplication.saveSharedPreferences("auth_key", key);
		for (int id = 1010; id <= 1016; id++) mark("praise", "0", String.valueOf(id));
		MyZanActivity a = open(MyZanActivity.class, item("0", "1016"));
		a.onLoadMore();
		waitUntil(() -> find(a, item("0", "1010")) >= 0);
		// Removes all seven likes on the server, then refreshes, so the list that once held two
		// pages is now empty.
		call("/praise/del?auth_key=" + key + "&article_ids=1010,1011,1012,1013,1014,1015,1016");
		a.onRefresh();
		TextView none = (TextView) a.findViewById(R.id.nodata);
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("暂无点赞", none.getText().toString());
	}

	@Test
	public void aRecycledRowShowsItsOwnTickInDeleteMode() throws Exception {
		mark("favorite", "0", "1008");
		mark("favorite", "0", "1009");
		mark("praise", "0", "1008");
		mark("praise", "0", "1009");
		// Two comments, so each screen has two rows of its own.
		String c1 = comment(), c2 = comment();
		tickThenRecycle(open(MyFavoriteActivity.class, item("0", "1008")), item("0", "1008"), item("0", "1009"));
		tickThenRecycle(open(MyZanActivity.class, item("0", "1008")), item("0", "1008"), item("0", "1009"));
		tickThenRecycle(open(MyPingLunActivity.class, comment(c1)), comment(c1), comment(c2));
	}

	/** Bin, tick one row, then bind each row into the other's view, as scrolling recycles them. */
	private static void tickThenRecycle(Activity a, Predicate<Object> ticked, Predicate<Object> other) {
		a.findViewById(R.id.titleRightTextView).performClick();
		ListView lv = list(a);
		View row = row(a, ticked);
		row.findViewById(R.id.cb_box).performClick();
		// Binding the other item into the ticked row's view must show it unticked.
		View recycled = lv.getAdapter().getView(find(a, other), row, lv);
		assertFalse(((CheckBox) recycled.findViewById(R.id.cb_box)).isChecked());
		// Binding the ticked item into the other row's view must show the tick again, so the tick
		// follows the item, not the view.
		View back = lv.getAdapter().getView(find(a, ticked), row(a, other), lv);
		assertTrue(((CheckBox) back.findViewById(R.id.cb_box)).isChecked());
	}

	@Test
	public void deletingCheckedCommentsRemovesThemOnTheServer() throws Exception {
		String kept = comment(), gone = comment();
		// gone is deleted through the screen, and kept must still be listed afterwards.
		delete(open(MyPingLunActivity.class, comment(gone)), comment(gone), comment(kept));
		List<String> left = onServer("comment", "content");
		assertFalse(left.contains(gone));
		assertTrue(left.contains(kept));
	}

	@Test
	public void deletingCheckedFavouritesRemovesThemOnTheServer() throws Exception {
		mark("favorite", "0", "1005");
		mark("favorite", "1", "5");
		// Deletes the type 1 favourite and keeps the type 0 one.
		delete(open(MyFavoriteActivity.class, item("1", "5")), item("1", "5"), item("0", "1005"));
		List<String> left = onServer("favorite", "article_id");
		assertFalse(left.contains("5"));
		assertTrue(left.contains("1005"));
	}

	@Test
	public void deletingCheckedLikesRemovesThemOnTheServer() throws Exception {
		mark("praise", "1", "6");
		mark("praise", "0", "1006");
		// Deletes the type 0 like and keeps the type 1 one.
		delete(open(MyZanActivity.class, item("0", "1006")), item("0", "1006"), item("1", "6"));
		List<String> left = onServer("praise", "article_id");
		assertFalse(left.contains("1006"));
		assertTrue(left.contains("6"));
	}

	@Test
	public void cancelHidesTheCheckBoxes() throws Exception {
		mark("favorite", "0", "1007");
		MyFavoriteActivity a = open(MyFavoriteActivity.class, item("0", "1007"));
		// Outside delete mode the row's check box is hidden.
		assertEquals(View.GONE, row(a, item("0", "1007")).findViewById(R.id.cb_box).getVisibility());
		a.findViewById(R.id.titleRightTextView).performClick();
		assertEquals(View.VISIBLE, row(a, item("0", "1007")).findViewById(R.id.cb_box).getVisibility());
		// Cancel leaves delete mode without deleting anything.
		a.findViewById(R.id.tv_cancle).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(View.GONE, row(a, item("0", "1007")).findViewById(R.id.cb_box).getVisibility());
		// Cancelling sent nothing to the server, so the favourite is still there.
		assertTrue(onServer("favorite", "article_id").contains("1007"));
	}

	@Test
	public void emptyListsSayThereIsNothing() throws Exception {
		// A new QQ member with a unique openid has no comments, favourites or likes.
		String fresh = call("/member/login?type=qq&openid=empty" + System.nanoTime()).getJSONObject("data")
				.getJSONObject("userinfo").getString("auth_key");
		AzkfApplication.saveSharedPreferences("auth_key", fresh);
		List<Class<? extends Activity>> screens = Arrays.asList(MyPingLunActivity.class, MyFavoriteActivity.class, MyZanActivity.class);
		String[] texts = { "暂无评论", "暂无收藏", "暂无点赞" };
		for (int i = 0; i < texts.length; i++) {
			// Each screen is built in turn, and its empty label appears once its first load
			// returns nothing.
			TextView none = (TextView) Robolectric.buildActivity(screens.get(i)).setup().get().findViewById(R.id.nodata);
			waitUntil(() -> none.getVisibility() == View.VISIBLE);
			assertEquals(texts[i], none.getText().toString());
		}
	}

	@Test
	public void downloadsOpenWithTheirTitle() {
		// The downloads screen only sets its title here.
		MyDownLoadActivity a = Robolectric.buildActivity(MyDownLoadActivity.class).setup().get();
		assertEquals("我的下载", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
	}
}
