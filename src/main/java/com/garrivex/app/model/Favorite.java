/*
 * A saved item that inherits the article id and cover fields. It adds its own id, which is
 * separate from the inherited article_id, plus the kind and the title.
 */
package com.garrivex.app.model;

/**
 * 一条收藏：在 Articles（文章 id、封面、封面高度）之外有收藏 id、类型和标题；type 为 "0" 文章，"1" 动态
 */
public class Favorite extends Articles {
	private String id;
	private String type;
	private String article_title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}
}
