/*
 * Activity base that adds a shortcut to start another activity by its class.
 */
package com.garrivex.app;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity {

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
