// Stand-in for the Umeng social SDK's WBShareCallBackActivity: the Weibo share return screen.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** 微博分享回到应用的界面; 替身的分享不经过微博, 没有结果要处理, 打开即关闭。 */
public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
