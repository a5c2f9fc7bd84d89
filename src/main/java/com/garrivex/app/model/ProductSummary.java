/*
 * Holds a single comment: its id, the text, and the author's username and avatar address.
 */
package com.garrivex.app.model;

/**
 * 一条评论：内容、评论人及头像
 */
public class ProductSummary {
	private String id;
	private String content;
	private String username;
	private String avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
