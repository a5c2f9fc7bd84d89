// Stand-in for the Umeng social SDK's ShareAction: hands the share to the system share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享: 把标题、文字和链接交给系统分享面板(ACTION_SEND), 然后在主线程回调 onResult。
 */
public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private String title, text, targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	/** 多次调用时以最后一次为准 */
	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.media = image;
		return this;
	}

	public ShareAction withExtra(UMImage image) {
		return withMedia(image);
	}

	public void share() {
		StringBuilder body = new StringBuilder();
		for (String part : new String[] { text, targetUrl }) {
			if (part != null && part.length() > 0) {
				body.append(body.length() > 0 ? "\n" : "").append(part);
			}
		}
		// Unlike Umeng, which posts to the set platform, this stub ignores the platform and image,
		// opens the system share sheet, and reports onResult at once, even if the user backs out.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, body.toString());
		activity.startActivity(Intent.createChooser(send, title));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResult(platform);
				}
			}
		});
	}
}
