// Stand-in for the Umeng social SDK's UMImage: a picture to share, by URL or drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

/** 分享用图片; 系统分享面板只传文字, 图片只作为来源记下。 */
public class UMImage {

	/** 图片地址, 来自资源时为 null */
	public final String url;
	/** 图片资源 id, 来自地址时为 0 */
	public final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
