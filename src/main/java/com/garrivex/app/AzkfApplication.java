/*
 * Keeps a static reference to the running Application and opens one private preferences file named
 * userInfo. The rest of the app reads and writes strings and flags in that file by key.
 */
package com.garrivex.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用入口：持有全局实例和用户信息的 SharedPreferences
 */
public class AzkfApplication extends Application {

	private static AzkfApplication instance;
	/** 用户信息（登录状态、缓存的接口数据） */
	public static SharedPreferences spUserInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The static helpers below dereference spUserInfo, so they only work after this has run.
		spUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public static AzkfApplication getInstance() {
		return instance;
	}

	/** 没有保存时返回 "" */
	public static String getStringSharedPreferences(String key) {
		return spUserInfo.getString(key, "");
	}

	public static void saveSharedPreferences(String key, String value) {
		// commit() writes synchronously and blocks the calling thread until the file is saved.
		spUserInfo.edit().putString(key, value).commit();
	}

	public static void saveSharedPreferences(String key, boolean value) {
		spUserInfo.edit().putBoolean(key, value).commit();
	}
}
