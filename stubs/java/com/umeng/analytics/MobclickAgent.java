// Stand-in for the Umeng analytics SDK's MobclickAgent: page and session statistics, which this stand-in does not collect.
package com.umeng.analytics;

import android.content.Context;

/** 统计: 替身不收集任何数据, 各方法什么都不做。 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
