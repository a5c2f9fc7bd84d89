// Stand-in for the Umeng feedback SDK's Reply: one message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {

	/** "sending", "sent" 或 "not_sent" */
	public String status;
}
