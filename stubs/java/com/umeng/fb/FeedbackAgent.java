// Stand-in for the Umeng feedback SDK's FeedbackAgent: the feedback conversation and contact details, kept in memory.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

/** 反馈: 会话和联系方式存于进程内存, 各实例共用。 */
public class FeedbackAgent {

	private static final Conversation CONVERSATION = new Conversation();
	private static UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return CONVERSATION;
	}

	/** 未设置过时为 null */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/** 联系方式已由 setUserInfo 存下, 替身没有要上报的服务器。 */
	public void updateUserInfo() {
	}
}
