package com.garrivex.app.utils;

import android.widget.Toast;

import com.garrivex.app.AzkfApplication;

/**
 * 在 Application 上显示 Toast
 */
public class ToastUtils {

	public static void showToast(String text) {
		Toast.makeText(AzkfApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(AzkfApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String text) {
		Toast.makeText(AzkfApplication.getInstance(), text, Toast.LENGTH_LONG).show();
	}
}
