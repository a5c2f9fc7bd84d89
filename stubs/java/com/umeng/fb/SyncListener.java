// Stand-in for the Umeng feedback SDK's SyncListener: the answer to a conversation sync.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
	/** 用户发出的回复 */
	void onSendUserReply(List<Reply> replyList);

	/** 开发者的回复 */
	void onReceiveDevReply(List<Reply> replyList);
}
