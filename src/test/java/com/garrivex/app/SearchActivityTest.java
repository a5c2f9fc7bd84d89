/*
 * Tests the search screen: hot keywords laid out as rows of TextViews and cached for offline use,
 * searching by tapping a keyword or typing and pressing the title bar's right text, and result
 * rows opening an article or a news page. Results are read as "type:article_id", with type 0
 * opening WZDetailActivity and type 1 opening PayWebViewActivity. The keyword panel and the result
 * list swap visibility. One test swaps HttpManager's static HTTP client to feed a reply that has
 * no data.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static com.garrivex.app.WZDetailActivityTest.click;
import static com.garrivex.app.WZDetailActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.Search;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** Search (SearchActivity): hot keywords, searching, results. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private static final Set<String> HOT = Set.of("咖啡", "草甸", "骑行", "早餐", "星空");

	private SearchActivity open() {
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private SearchActivity withKeywords() throws Exception {
		SearchActivity a = open();
		// Ready once all five hot keywords are laid out.
		waitUntil(() -> keywords(a).size() == HOT.size());
		return a;
	}

	/**
	 * Keywords sit in row groups inside my_search_key, so both levels are walked.
	 */
	private static List<TextView> keywords(SearchActivity a) {
		ViewGroup rows = a.findViewById(R.id.my_search_key);
		List<TextView> words = new ArrayList<>();
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				words.add((TextView) row.getChildAt(i));
			}
		}
		return words;
	}

	private static Set<String> words(SearchActivity a) {
		Set<String> texts = new HashSet<>();
		for (TextView t : keywords(a)) {
			texts.add(t.getText().toString());
		}
		return texts;
	}

	private static ListView results(SearchActivity a) {
		return a.findViewById(R.id.lv_search);
	}

	private static List<String> resultIds(SearchActivity a) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < results(a).getCount(); i++) {
			Search s = (Search) results(a).getItemAtPosition(i);
			// For example, "0:1001" for an article row and "1:12" for a news row.
			ids.add(s.getType() + ":" + s.getArticle_id());
		}
		return ids;
	}

	private static void type(SearchActivity a, String word) {
		((EditText) a.findViewById(R.id.et_search)).setText(word);
		// The title bar's right text acts as the search button.
		click(a, R.id.titleRightTextView);
	}

	@Test
	public void showsHotKeywords() throws Exception {
		assertEquals(HOT, words(withKeywords()));
	}

	@Test
	public void keywordsComeFromTheCacheWhenOffline() throws Exception {
		withKeywords();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going offline after one successful load means the second open can only get its keywords
		// from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(HOT, words(open()));
	}

	@Test
	public void tappingAKeywordSearchesAndResultsOpenArticleOrNews() throws Exception {
		SearchActivity a = withKeywords();
		for (TextView word : keywords(a)) {
			if (word.getText().toString().equals("咖啡")) {
				word.performClick();
			}
		}
		waitUntil(() -> shown(a, R.id.lv_search));
		assertFalse(shown(a, R.id.my_search_key));
		assertEquals(List.of("0:1001", "0:1002", "0:1003", "1:1", "1:12"), resultIds(a));
		// Position 1 is "0:1002", an article, which opens its detail with the ID extra.
		results(a).performItemClick(null, 1, 1);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(WZDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1002", article.getStringExtra("ID"));
		// Position 4 is "1:12", a news item, which opens the news page with the URL built from the
		// id, its title and the ID.
		results(a).performItemClick(null, 4, 4);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertEquals(PayWebViewActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://app.example/new?id=12", news.getStringExtra("URL"));
		assertEquals("咖啡拉花比赛报名", news.getStringExtra("Title"));
		assertEquals("12", news.getStringExtra("ID"));
	}

	@Test
	public void typingAWordSearches() throws Exception {
		SearchActivity a = withKeywords();
		// The surrounding spaces are trimmed, so the results are those for 草甸.
		type(a, " 草甸 ");
		waitUntil(() -> shown(a, R.id.lv_search));
		assertEquals(List.of("0:1006", "0:1007", "1:3"), resultIds(a));
	}

	@Test
	public void emptyWordIsRefused() throws Exception {
		SearchActivity a = withKeywords();
		// Spaces only is refused with a toast, and the keyword panel stays shown.
		type(a, "  ");
		assertEquals("你输入的内容空", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(a, R.id.my_search_key));
	}

	@Test
	public void noResultSaysSoAndShowsKeywordsAgain() throws Exception {
		SearchActivity a = withKeywords();
		// A search with results comes first, so the second, empty search has to switch the list
		// back to the panel.
		type(a, "骑行");
		waitUntil(() -> shown(a, R.id.lv_search));
		type(a, "火星");
		waitUntil(() -> shown(a, R.id.my_search_key));
		assertEquals("未搜到该内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(a, R.id.lv_search));
	}

	@Test
	public void aReplyWithoutDataSaysNothingFound() throws Exception {
		SearchActivity a = withKeywords();
		// Reaches the private static client by reflection. The original is kept and restored in
		// finally, so later tests get the real client even if type throws.
		Field client = HttpManager.class.getDeclaredField("sHttpUtils");
		client.setAccessible(true);
		Object server = client.get(null);
		// the server answers success with no data field
		client.set(null, new HttpUtils(1000) {
			@Override
			public HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
				callBack.onSuccess(new ResponseInfo<String>("{\"result\":{\"code\":0,\"message\":\"\"}}"));
				return new HttpHandler<String>();
			}
		});
		try {
			type(a, "咖啡");
		} finally {
			client.set(null, server);
		}
		assertEquals("未搜到该内容！", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(a, R.id.my_search_key) && !shown(a, R.id.lv_search));
	}

	@Test
	public void backFromResultsReturnsToKeywords() throws Exception {
		SearchActivity a = withKeywords();
		type(a, "星空");
		waitUntil(() -> shown(a, R.id.lv_search));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back while results are shown is consumed and returns to the keywords without
		// finishing. Only a second back finishes the activity.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(shown(a, R.id.my_search_key) && !shown(a, R.id.lv_search));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
