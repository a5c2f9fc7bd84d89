/*
 * Static helpers that read the current display metrics, the platform SDK level and the input
 * method service.
 */
package com.garrivex.app.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、单位换算、系统版本和软键盘
 */
public class DeviceUtils {

	/** dip 转为像素（四舍五入） */
	public static int dipToPX(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 7dip at density 1.5 is
		// 10.5, plus 0.5 is 11.0, which gives 11 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 系统为 Android 4.1（API 16）及以上 */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** 让 view 获得焦点并弹出软键盘 */
	public static void showSoftInput(Context context, View view) {
		// The view gets focus first because the keyboard attaches to the focused view.
		// SHOW_IMPLICIT lets the system decline to show it.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
