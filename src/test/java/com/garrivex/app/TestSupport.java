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

/** Waits for the app's network replies (they reach the main looper from worker threads); logs the test member in. */
public final class TestSupport {

	private TestSupport() {
	}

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
			Thread.sleep(20);
		}
	}

	/** Logs the data file's member in at the stand-in server and stores what LoginActivity stores. */
	public static String logIn() throws Exception {
		try (InputStream in = new URL("http://app.backend.example/member/login?phone=13800138000&password=abc123").openStream()) {
			JSONObject user = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONObject("data").getJSONObject("userinfo");
			AzkfApplication.saveSharedPreferences("phone", user.getString("account"));
			AzkfApplication.saveSharedPreferences("user_nickname", user.getString("nickname"));
			AzkfApplication.saveSharedPreferences("auth_key", user.getString("auth_key"));
			AzkfApplication.saveSharedPreferences("user_headimg_url", user.getString("avatar"));
			return user.getString("auth_key");
		}
	}
}
