/*
 * Tests the news page opened with URL, Title and ID extras: the URL its web view loads, like and
 * favourite toggles, commenting through an InputDialog, logged-out redirects and the comment-count
 * link. Server state is read back from the news detail endpoint with a member key from
 * freshMember. Shared helpers such as click, shown and text come from WZDetailActivityTest.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static com.garrivex.app.WZDetailActivityTest.click;
import static com.garrivex.app.WZDetailActivityTest.freshMember;
import static com.garrivex.app.TestSupport.json;
import static com.garrivex.app.WZDetailActivityTest.shown;
import static com.garrivex.app.WZDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.garrivex.app.widget.InputDialog;

/** News page (PayWebViewActivity), opened with the URL/Title/ID extras FragmentHomeTwo passes. */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {

	/**
	 * Base news URL; open appends the id to it.
	 */
	private static final String NEWS = "http://app.example/new?id=";

	private PayWebViewActivity open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity.class)
				.putExtra("URL", NEWS + id).putExtra("Title", "资讯" + id).putExtra("ID", id);
		PayWebViewActivity a = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
		// The count label reading 共 followed by digits is taken as the sign that the page's detail
		// reply has been applied.
		waitUntil(() -> text(a, R.id.tv_content_size).matches("共\\d+条"));
		return a;
	}

	/**
	 * Returns data.news from the detail reply. With an empty key, as when reading the comment
	 * count, the query is made without a member.
	 */
	private static JSONObject news(String id, String key) throws Exception {
		return json("http://app.example/new/detail?id=" + id + "&auth_key=" + key).getJSONObject("data").getJSONObject("news");
	}

	@Test
	public void loadsThePageAndShowsItsState() throws Exception {
		String key = freshMember();
		// The like is made through the API before opening, so the liked state shown must come from
		// the server.
		json("http://app.example/praise/add?type=1&article_id=3&auth_key=" + key);
		PayWebViewActivity a = open("3");
		// The web view is given the passed URL with "&via=app" appended.
		assertEquals(NEWS + "3&via=app", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("资讯3", text(a, R.id.titleText));
		// tv_zaned shows the liked state, and tv_collent the not-yet-favourited one.
		assertTrue(shown(a, R.id.tv_zaned) && shown(a, R.id.tv_collent));
		assertEquals("共" + news("3", key).getString("comment_num") + "条", text(a, R.id.tv_content_size));
	}

	@Test
	public void likeFavouriteAndCommentGoToTheNewsItem() throws Exception {
		String key = freshMember();
		PayWebViewActivity a = open("4");
		click(a, R.id.tv_zan);
		waitUntil(() -> shown(a, R.id.tv_zaned));
		click(a, R.id.tv_collent);
		waitUntil(() -> shown(a, R.id.tv_collented));
		assertEquals(1, news("4", key).getIntValue("praised"));
		assertEquals(1, news("4", key).getIntValue("favorited"));
		click(a, R.id.tv_zaned);
		waitUntil(() -> shown(a, R.id.tv_zan));
		click(a, R.id.tv_collented);
		waitUntil(() -> shown(a, R.id.tv_collent));
		// A sum of zero proves both the like and the favourite were cleared on the server.
		assertEquals(0, news("4", key).getIntValue("praised") + news("4", key).getIntValue("favorited"));
		int before = news("4", "").getIntValue("comment_num");
		click(a, R.id.et_input_content);
		InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input_content)).setText("一起去骑行");
		dialog.findViewById(R.id.tv_send).performClick();
		waitUntil(() -> text(a, R.id.tv_content_size).equals((before + 1) + "条"));
	}

	@Test
	public void unlikeCancelsALikeAlreadyGoneElsewhere() throws Exception {
		String key = freshMember();
		json("http://app.example/praise/add?type=1&article_id=7&auth_key=" + key);
		PayWebViewActivity a = open("7");
		assertTrue(shown(a, R.id.tv_zaned));
		// The like is removed behind the page's back while it still shows liked, so the unlike tap
		// must still end in the unliked state.
		json("http://app.example/praise/del?article_ids=7&auth_key=" + key); // 如在“我的赞”里删掉
		click(a, R.id.tv_zaned);
		waitUntil(() -> shown(a, R.id.tv_zan));
		assertEquals(0, news("7", key).getIntValue("praised"));
	}

	@Test
	public void loggedOutActionsOpenLogin() throws Exception {
		// No freshMember here, so the page opens logged out.
		PayWebViewActivity a = open("5");
		for (int id : new int[] { R.id.tv_zan, R.id.tv_collent, R.id.et_input_content }) {
			click(a, id);
			// getNextStartedActivity removes the intent it returns, so each loop pass checks only
			// the activity its own tap started.
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void countOpensTheNewsComments() throws Exception {
		PayWebViewActivity a = open("5");
		click(a, R.id.tv_content_size);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(WZPingLunActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("5", started.getStringExtra("article_id"));
		// getIntExtra falls back to 0, so this passes only if type 1 was put explicitly.
		assertEquals(1, started.getIntExtra("type", 0));
	}
}
