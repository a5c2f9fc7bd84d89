/*
 * Asks the server for the newest version and compares its versionCode with the installed one. When
 * the server's code is higher, it shows a dialog whose confirm button opens the download address
 * with ACTION_VIEW. Otherwise, and on a failed request, it toasts only if the caller asked for
 * feedback. The result arrives later through the HTTP callback, so the context passed in must
 * still be usable then.
 */
package com.garrivex.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrivex.app.R;
import com.garrivex.app.common.URLs;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 检查新版本：服务器的 versionCode 大于本应用的 versionCode 时弹出更新对话框
 */
public class CheckUpateUtils {

	/**
	 * Created once when the class loads. The class holds no fields, so one instance serves every
	 * caller.
	 */
	private static final CheckUpateUtils INSTANCE = new CheckUpateUtils();

	private CheckUpateUtils() {
	}

	public static CheckUpateUtils getUpdateManager() {
		return INSTANCE;
	}

	/**
	 * 请求 URLs.UPDATE_VERSION，data 为 {versionCode, versionName, updateMessage, downloadUrl}
	 * 
	 * @param showLatest 已是最新版本（或请求失败）时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showLatest) {
		HttpManager.getHttpRequest(URLs.UPDATE_VERSION, new RequestParams(),
				new CommonRequestCallback() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject data = JSON.parseObject(responseInfo.result)
								.getJSONObject("data");
						int current;
						try {
							// Read fresh on each check. If the app's own package cannot be found,
							// the check ends without any toast, even when showLatest is true.
							current = context.getPackageManager().getPackageInfo(
									context.getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							return;
						}
						// Strictly greater: equal codes count as current. With an installed 12, a
						// server 12 gives the up-to-date toast and a server 13 opens the dialog.
						// getIntValue reads a missing versionCode as 0, so a missing value never
						// triggers the dialog.
						if (data.getIntValue("versionCode") > current) {
							showUpdateDialog(context, data.getString("updateMessage"),
									data.getString("downloadUrl"));
						} else if (showLatest) {
							ToastUtils.showToast("当前已是最新版本");
						}
					}

					@Override
					public void onFailure(TResult t, String message) {
						if (showLatest) {
							ToastUtils.showToast(message);
						}
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/** 更新对话框：取消，或用浏览器打开下载地址 */
	private void showUpdateDialog(final Context context, String message,
			final String downloadUrl) {
		// The dialog shows against this context's window, so the caller passes an Activity, as
		// AboutActivity does.
		final Dialog dialog = new Dialog(context, R.style.MenuDialog);
		dialog.setContentView(R.layout.update_dialog);
		((TextView) dialog.findViewById(R.id.tv_update_message)).setText(message);
		dialog.findViewById(R.id.tv_update_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.tv_update_background).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hands the download address to whatever app handles VIEW for it, usually
						// a browser, then closes the dialog.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(downloadUrl)));
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
