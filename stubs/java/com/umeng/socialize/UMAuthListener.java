// Stand-in for the Umeng social SDK's UMAuthListener: the answer to a sign-in request.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
	/** data 含 access_token, 以及 openid(QQ/微信) 或 uid(微博) */
	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
