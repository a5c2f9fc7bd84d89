/*
 * Exercises LoginActivity's form checks, a correct and a wrong phone login, and the QQ, WeChat and
 * Weibo logins. Results are read from toasts, shared preferences, and the activity's finishing
 * state and result code. waitUntil covers the steps that finish asynchronously.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Built through setup for each test instance, so each test gets its own started activity.
	 */
	private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

	/**
	 * Fills both fields, then clicks login.
	 */
	private void logIn(String phone, String password) {
		((EditText) activity.findViewById(R.id.et_input_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.et_input_password)).setText(password);
		activity.findViewById(R.id.tv_login_action).performClick();
	}

	private static String pref(String key) {
		return AzkfApplication.getStringSharedPreferences(key);
	}

	@Test
	public void phoneAndPasswordChecksShowTheirToasts() {
		// Each case is phone, password, expected toast, in the order empty phone, short phone, bad
		// prefix, empty password, bad password; e.g. 138001380 has nine digits.
		String[][] cases = { { "", "abc123", "请输入注册的手机号" }, { "138001380", "abc123", "手机号码不足11位" },
				{ "11800138000", "abc123", "手机号码格式不正确" }, { "13800138000", "", "请输入密码" },
				{ "13800138000", "abc12", "密码由6-18位字母、数字、下划线组成，不能包含其他特殊字符" } };
		for (String[] c : cases) {
			logIn(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// One toast per case shows each attempt stopped at a single check.
		assertEquals(cases.length, ShadowToast.shownToastCount());
		// A failed check leaves the screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theRightPasswordStoresTheMemberAndClosesWithOk() throws Exception {
		// An extra entry in cache_info lets the test show that a successful login empties it.
		activity.getSharedPreferences("cache_info", Context.MODE_PRIVATE).edit().putString("old", "x").commit();
		// the JDK asks the response cache for each request's URI, query string included
		final List<URI> sent = new CopyOnWriteArrayList<>();
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				sent.add(uri);
				// Returning null reports a cache miss, so the request still goes to the network.
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) {
				return null;
			}
		});
		try {
			logIn("13800138000", "abc123");
			waitUntil(activity::isFinishing);
		} finally {
			// Cleared in finally so a failure leaves no recording cache for later tests.
			ResponseCache.setDefault(null);
		}
		// Exactly one request went out, to the login path with no query string, so phone and
		// password were not in the URL.
		assertEquals("[https://app.backend.example/member/login]", sent.toString());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800138000", pref("phone"));
		assertEquals("测试读者", pref("user_nickname"));
		// The password is stored as an empty string.
		assertEquals("", pref("password"));
		// The key the server issued is 32 characters long.
		assertEquals(32, pref("auth_key").length());
		assertEquals("http://api.journal-app.example/statics/avatar.png", pref("user_headimg_url"));
		assertTrue(activity.getSharedPreferences("cache_info", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		logIn("13800138000", "abc124");
		waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// A rejected login leaves auth_key empty.
		assertEquals("", pref("auth_key"));
	}

	@Test
	public void qqWeChatAndWeiboLogInThroughTheirSignIn() throws Exception {
		int[] buttons = { R.id.btn_login_qq, R.id.btn_login_wx, R.id.btn_login_sina };
		String[] prefixes = { "qq_", "weixin_", "weibo_" }, names = { "QQ用户", "微信用户", "微博用户" };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh activity for each button, since a successful login finishes the one used.
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(buttons[i]).performClick();
			waitUntil(login::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
			String account = pref("phone");
			assertTrue(account, account.startsWith(prefixes[i]));
			// The nickname is the platform name followed by the last four characters of the
			// account.
			assertEquals(names[i] + account.substring(account.length() - 4), pref("user_nickname"));
			assertEquals(32, pref("auth_key").length());
		}
	}
}
