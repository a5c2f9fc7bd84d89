/*
 * Exercises the article detail screen (WZDetailActivity) through Robolectric against the backend
 * at app.example, opening it with an "ID" extra and waiting until the title has loaded. Tests
 * check which picture and video views show for articles 1001, 1002 and 1003. They toggle like and
 * favourite and confirm each change through the server's article-detail reply, and check the login
 * redirect, the comment dialog, the comment-list link, the share dialog and picture enlargement.
 * The static helpers are package-visible because WZPingLunActivityTest imports freshMember, shown
 * and text.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.json;
import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrivex.app.widget.InputDialog;
import com.garrivex.app.widget.ShareDialog;

/** Article detail (WZDetailActivity), opened with the "ID" extra its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class WZDetailActivityTest {

	/** Logs a new member in (a QQ sign-in makes one), stored as LoginActivity stores it; for tests that leave marks. */
	static String freshMember() throws Exception {
		// A QQ sign-in with an openid built from System.nanoTime() gives each call its own openid,
		// hence a member of its own.
		return TestSupport.logIn("type=qq&openid=reading" + System.nanoTime());
	}

	/**
	 * Fetches the article as the server sees it for key; an empty key serves where only public
	 * fields such as comment_num are read, while a member's key is used to read the praised and
	 * favorited flags.
	 */
	static JSONObject article(String id, String key) throws Exception {
		return json("http://app.example/zazhi/article-detail?article_id=" + id + "&auth_key=" + key)
				.getJSONObject("data").getJSONObject("article");
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private WZDetailActivity open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WZDetailActivity.class).putExtra("ID", id);
		WZDetailActivity a = Robolectric.buildActivity(WZDetailActivity.class, intent).setup().get();
		// Waiting for a non-empty title keeps tests from reading views before the detail reply is
		// shown.
		waitUntil(() -> text(a, R.id.titleText).length() > 0);
		return a;
	}

	@Test
	public void showsTitlePicturesVideoAndCommentCount() throws Exception {
		WZDetailActivity a = open("1001");
		assertEquals("街角咖啡地图：十家值得一坐的小店", text(a, R.id.titleText));
		// The count label wraps the server's comment_num, so it follows whatever comments other
		// tests have added.
		assertEquals("共" + article("1001", "").getString("comment_num") + "条", text(a, R.id.tv_content_size));
		assertTrue(shown(a, R.id.iv_01) && shown(a, R.id.video_layout) && shown(a, R.id.iv_04));
	}

	@Test
	public void videoAreaOnlyForThreeParts() throws Exception {
		// Article 1002 shows both pictures without the video area; 1003 shows only the first
		// picture.
		WZDetailActivity two = open("1002");
		assertTrue(shown(two, R.id.iv_01) && shown(two, R.id.iv_04));
		assertFalse(shown(two, R.id.video_layout));
		WZDetailActivity one = open("1003");
		assertTrue(shown(one, R.id.iv_01));
		assertFalse(shown(one, R.id.iv_04) || shown(one, R.id.video_layout));
	}

	@Test
	public void likeUnlikeFavouriteUnfavourite() throws Exception {
		String key = freshMember();
		WZDetailActivity a = open("1012");
		click(a, R.id.tv_zan);
		// Liking swaps tv_zan for tv_zaned; the server must then report praised as 1 for this
		// member.
		waitUntil(() -> shown(a, R.id.tv_zaned) && !shown(a, R.id.tv_zan));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", article("1012", key).getString("praised"));
		click(a, R.id.tv_collent);
		waitUntil(() -> shown(a, R.id.tv_collented) && !shown(a, R.id.tv_collent));
		assertEquals("1", article("1012", key).getString("favorited"));
		// A second screen on the same article must show both states as loaded from the server, not
		// from the first screen.
		WZDetailActivity again = open("1012");
		waitUntil(() -> shown(again, R.id.tv_zaned) && shown(again, R.id.tv_collented));
		// The undo taps go to the first screen, and afterwards both flags must read 0 on the
		// server.
		click(a, R.id.tv_zaned);
		waitUntil(() -> shown(a, R.id.tv_zan));
		click(a, R.id.tv_collented);
		waitUntil(() -> shown(a, R.id.tv_collent));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", article("1012", key).getString("praised"));
		assertEquals("0", article("1012", key).getString("favorited"));
	}

	@Test
	public void unlikeCancelsALikeAlreadyGoneElsewhere() throws Exception {
		String key = freshMember();
		// The like is made directly on the server before the screen opens, then removed behind the
		// screen's back, so the unlike tap meets a like the server no longer has; the screen must
		// still end unliked.
		json("http://app.example/praise/add?article_id=1013&auth_key=" + key);
		WZDetailActivity a = open("1013");
		assertTrue(shown(a, R.id.tv_zaned));
		json("http://app.example/praise/del?article_ids=1013&auth_key=" + key); // 如在“我的赞”里删掉
		click(a, R.id.tv_zaned);
		waitUntil(() -> shown(a, R.id.tv_zan));
		assertEquals("0", article("1013", key).getString("praised"));
	}

	@Test
	public void shareBeforeTheArticleLoadsDoesNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WZDetailActivity.class).putExtra("ID", "no-such-article");
		WZDetailActivity a = Robolectric.buildActivity(WZDetailActivity.class, intent).setup().get();
		click(a, R.id.tv_share);
		// The first share tap comes before the reply, the second after the unknown article has
		// shown its empty state; neither may bring up a ShareDialog.
		waitUntil(() -> shown(a, R.id.nodata));
		click(a, R.id.tv_share);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void loggedOutActionsOpenLogin() throws Exception {
		WZDetailActivity a = open("1002");
		// No member is logged in here, so each of these five controls must start LoginActivity;
		// getNextStartedActivity consumes each intent, so every round checks its own tap.
		for (int id : new int[] { R.id.tv_zan, R.id.tv_zaned, R.id.tv_collent, R.id.tv_collented, R.id.et_input_content }) {
			click(a, id);
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void writtenCommentRaisesTheCount() throws Exception {
		freshMember();
		WZDetailActivity a = open("1008");
		// The count before sending comes from the server, so the check holds whatever comments
		// article 1008 already has; for example, 5 must become a label of 6.
		int before = Integer.parseInt(article("1008", "").getString("comment_num"));
		click(a, R.id.et_input_content);
		InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input_content)).setText("守山人真辛苦");
		dialog.findViewById(R.id.tv_send).performClick();
		waitUntil(() -> text(a, R.id.tv_content_size).equals((before + 1) + "条"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		freshMember();
		WZDetailActivity a = open("1008");
		click(a, R.id.et_input_content);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_send).performClick();
		assertEquals("输入内容是空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The refusal keeps the comment dialog open and opens no other dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void countOpensTheCommentList() throws Exception {
		WZDetailActivity a = open("1002");
		click(a, R.id.tv_content_size);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(WZPingLunActivity.class.getName(), started.getComponent().getClassName());
		// The comment list receives the article id as the article_id extra.
		assertEquals("1002", started.getStringExtra("article_id"));
	}

	@Test
	public void shareOpensTheShareDialog() throws Exception {
		WZDetailActivity a = open("1002");
		click(a, R.id.tv_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
	}

	@Test
	public void tappingAPictureShowsItFullSizeUntilTappedAgain() throws Exception {
		WZDetailActivity a = open("1002");
		// Each thumbnail is paired with its full-size view; tapping the full-size view hides it
		// again.
		int[][] pairs = { { R.id.iv_01, R.id.expanded_images1 }, { R.id.iv_04, R.id.expanded_images3 } };
		for (int[] p : pairs) {
			click(a, p[0]);
			assertTrue(shown(a, p[1]));
			click(a, p[1]);
			assertFalse(shown(a, p[1]));
		}
	}
}
