/*
 * Shows the installed app's version name and lets the user go back or ask for an update check.
 * Both clicks go through one onClick that switches on the view id.
 */
package com.garrivex.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garrivex.app.utils.CheckUpateUtils;

/**
 * 关于：显示版本号，检查新版本
 */
public class AboutActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.titleLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText("关于我们");
		findViewById(R.id.check_version).setOnClickListener(this);
		try {
			// If this lookup fails, the label keeps its layout text and the exception is only
			// logged.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.check_version:
			// Passing true makes the checker also toast when the app is already current or when
			// the request fails.
			CheckUpateUtils.getUpdateManager().checkAppUpdate(this, true);
			break;
		}
	}
}
