// Stand-in for the Umeng social SDK's UMShareAPI: third-party sign-in answered on the device itself.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 第三方授权: 没有平台可连, 故在本机为每个平台生成一个固定的用户 id(存于 SharedPreferences,
 * 同一平台再次登录得到同一账号)和每次新的 access_token, 在主线程回调 listener。
 */
public class UMShareAPI {

	/** 授权动作 */
	public static final int ACTION_AUTHORIZE = 0;

	private final SharedPreferences ids;

	private UMShareAPI(Context context) {
		ids = context.getApplicationContext().getSharedPreferences("umshare_standin", Context.MODE_PRIVATE);
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI(context);
	}

	/** 授权; 结果的键: access_token, 以及微博的 uid 或其他平台的 openid。 */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		String id = ids.getString(platform.name(), null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			ids.edit().putString(platform.name(), id).commit();
		}
		final Map<String, String> data = new HashMap<String, String>();
		data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
		data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
		// Only onComplete is ever called here; a real Umeng sign-in can also end in onError or
		// onCancel.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_AUTHORIZE, data);
			}
		});
	}

	/** 授权不经过其他界面, 没有要接收的结果。 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
