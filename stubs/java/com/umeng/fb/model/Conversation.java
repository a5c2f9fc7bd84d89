// Stand-in for the Umeng feedback SDK's Conversation: syncs a conversation that holds no replies.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

/** 反馈会话; 意见本身由应用提交到自己的服务器, 这里既无待发的回复, 也无开发者回复。 */
public class Conversation {

	/** 同步: 在主线程回调 listener, 两个回复列表都为空。 */
	public void sync(final SyncListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSendUserReply(new ArrayList<Reply>());
				listener.onReceiveDevReply(new ArrayList<Reply>());
			}
		});
	}
}
