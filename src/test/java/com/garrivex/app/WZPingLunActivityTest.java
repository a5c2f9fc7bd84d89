/*
 * Checks the comment list screen (WZPingLunActivity) against the server. Comments are posted
 * directly with comment/add, the full list is read back with a large page size, and the rows the
 * screen holds are compared with the head of that list. Opening takes an article_id extra and, for
 * news, a type extra of 1; without it, article comments are shown. Tests cover the first page of
 * six and the next page, a retry after a failed load-more request, news comments, and the
 * empty-list message.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static com.garrivex.app.WZDetailActivityTest.freshMember;
import static com.garrivex.app.TestSupport.json;
import static com.garrivex.app.WZDetailActivityTest.shown;
import static com.garrivex.app.WZDetailActivityTest.text;
import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garrivex.app.adapter.PingLunAdapter;
import com.garrivex.app.model.ProductSummary;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;

/** Comments of an article or news item (WZPingLunActivity), with the extras WZDetailActivity / PayWebViewActivity pass. */
@RunWith(RobolectricTestRunner.class)
public class WZPingLunActivityTest {

	/**
	 * Posts a comment as the member with key; the text is URL-encoded because it holds non-ASCII
	 * characters.
	 */
	private static void comment(String key, String type, String id, String text) throws Exception {
		json("http://api.sample.example/comment/add?auth_key=" + key + "&type=" + type + "&article_id=" + id + "&content="
				+ URLEncoder.encode(text, "UTF-8"));
	}

	/** All the item's comments on the server, newest first. */
	private static List<String> all(String type, String id) throws Exception {
		// page_size=100 fetches every comment of the item in one reply, as long as there are no
		// more than 100.
		JSONArray list = json("http://backend.example/comment/list?page_size=100&type=" + type + "&article_id=" + id)
				.getJSONObject("data").getJSONArray("commentlist");
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			texts.add(list.getJSONObject(i).getString("content"));
		}
		return texts;
	}

	private WZPingLunActivity open(String id, Integer type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WZPingLunActivity.class).putExtra("article_id", id);
		// A null type leaves the extra out, the way article screens are opened in these tests.
		if (type != null) {
			intent.putExtra("type", type);
		}
		return Robolectric.buildActivity(WZPingLunActivity.class, intent).setup().get();
	}

	private static PingLunAdapter rows(WZPingLunActivity a) {
		// The ListView wraps PingLunAdapter in a HeaderViewListAdapter, so the wrapper is removed
		// to reach the rows.
		return (PingLunAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lv)).getAdapter()).getWrappedAdapter();
	}

	private static List<String> shownTexts(WZPingLunActivity a) {
		List<String> texts = new ArrayList<>();
		for (ProductSummary row : rows(a).productList) {
			texts.add(row.getContent());
		}
		return texts;
	}

	@Test
	public void articleCommentsPagedNewestFirst() throws Exception {
		String key = freshMember();
		for (int i = 1; i <= 7; i++) {
			comment(key, "0", "1009", "第" + i + "条");
		}
		List<String> all = all("0", "1009");
		WZPingLunActivity a = open("1009", null);
		// Seven comments exceed the first page, which holds six, and the first row must be the
		// newest.
		waitUntil(() -> rows(a).getCount() == 6);
		assertEquals(all.subList(0, 6), shownTexts(a));
		assertEquals("第7条", shownTexts(a).get(0));
		View first = rows(a).getView(0, null, (ListView) a.findViewById(R.id.lv));
		assertEquals("第7条", ((TextView) first.findViewById(R.id.content)).getText().toString());
		a.onLoadMore();
		// Load more appends the next page: with exactly seven comments the count becomes 7, and it
		// is capped at 12 when earlier runs left more.
		waitUntil(() -> rows(a).getCount() == Math.min(12, all.size()));
		assertEquals(all.subList(0, rows(a).getCount()), shownTexts(a));
	}

	@Test
	public void failedLoadMoreEndsAndIsAskedAgain() throws Exception {
		String key = freshMember();
		for (int i = 1; i <= 7; i++) {
			comment(key, "0", "1011", "第" + i + "条");
		}
		List<String> all = all("0", "1011");
		WZPingLunActivity a = open("1011", null);
		waitUntil(() -> rows(a).getCount() == 6);
		PullRefreshAndLoadMoreListView list = (PullRefreshAndLoadMoreListView) a.findViewById(R.id.lv);
		int closed;
		// Opening and closing a socket yields a port with nothing listening, so a proxy there
		// refuses every connection.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		ProxySelector normal = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed))); // the request fails
		try {
			list.mIsLoading = true; // as the list sets it before asking for more
			a.onLoadMore();
			// Waiting for mIsLoading to drop shows that the failed request still ended the load.
			waitUntil(() -> !list.mIsLoading);
		} finally {
			// The default proxy is process-wide, so it is restored even if the wait fails, keeping
			// later requests working.
			ProxySelector.setDefault(normal);
		}
		// The retry must load the page that failed, without repeating the first six rows.
		a.onLoadMore();
		waitUntil(() -> rows(a).getCount() == Math.min(12, all.size()));
		assertEquals(all.subList(0, rows(a).getCount()), shownTexts(a));
	}

	@Test
	public void newsCommentsUseTypeOne() throws Exception {
		// Type 1 marks the comment as belonging to a news item, here item 6.
		comment(freshMember(), "1", "6", "早餐地图很实用");
		WZPingLunActivity a = open("6", 1);
		waitUntil(() -> rows(a).getCount() > 0);
		assertEquals(all("1", "6"), shownTexts(a));
		assertEquals("早餐地图很实用", shownTexts(a).get(0));
	}

	@Test
	public void noCommentsSaysSo() throws Exception {
		// An id without comments brings up the nodata view with its empty-list text.
		WZPingLunActivity a = open("no-such-item", null);
		waitUntil(() -> shown(a, R.id.nodata));
		assertEquals("暂无评论", text(a, R.id.nodata));
	}
}
