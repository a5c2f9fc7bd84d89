package com.garrivex.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.os.Looper;

/** Waits for the app's network replies (they reach the main looper from worker threads); logs members in. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Polls the condition on the test thread, advancing the main looper one 16 ms frame per round
	 * so replies posted from worker threads get delivered. Fails after about 15 seconds of
	 * wall-clock time.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// time moves a frame each round, as on a device, so layout passes and animations run
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// Idling the looper doesn't wait for worker threads, so real time has to pass for
			// their requests to finish.
			Thread.sleep(20);
		}
	}

	/** A JSON reply of the stand-in server, fetched outside the app. */
	public static JSONObject json(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Logs the data file's member in and stores what LoginActivity stores; returns the auth_key. */
	public static String logIn() throws Exception {
		return logIn("phone=13800138000&password=abc123");
	}

	/** Logs in at the stand-in server with the query's credentials and stores what LoginActivity stores. */
	public static String logIn(String query) throws Exception {
		// A refused login has no data.userinfo, so this chain throws instead of returning a key.
		JSONObject user = json("http://app.backend.example/member/login?" + query).getJSONObject("data").getJSONObject("userinfo");
		AzkfApplication.saveSharedPreferences("phone", user.getString("account"));
		AzkfApplication.saveSharedPreferences("user_nickname", user.getString("nickname"));
		AzkfApplication.saveSharedPreferences("auth_key", user.getString("auth_key"));
		AzkfApplication.saveSharedPreferences("user_headimg_url", user.getString("avatar"));
		return user.getString("auth_key");
	}
}
