package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

/** About: the version, and checking the server for a newer one (CheckUpateUtils, update_dialog). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static AboutActivity open() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	@Test
	public void showsTheVersion() {
		AboutActivity a = open();
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void newerVersionIsOfferedAndOpensItsDownload() throws Exception {
		AboutActivity a = open();
		a.findViewById(R.id.check_version).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增视频栏目\n2. 修复已知问题",
				((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString());
		dialog.findViewById(R.id.tv_update_background).performClick();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://api.journal-app.example/data/app.apk", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void laterClosesTheOffer() throws Exception {
		AboutActivity a = open();
		a.findViewById(R.id.check_version).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		AboutActivity a = open();
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		a.findViewById(R.id.check_version).performClick();
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
