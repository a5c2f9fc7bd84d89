/*
 * One message in a chat thread; type tells whose it is and content holds the text.
 */
package com.garrivex.app.model;

/**
 * 一条私信；type 为 "2" 是会员自己发的
 */
public class Chat {
	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
