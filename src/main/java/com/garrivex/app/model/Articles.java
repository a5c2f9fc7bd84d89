/*
 * Base for list items that show a cover image; Favorite and Video extend it, and Search and Zan
 * extend Favorite.
 */
package com.garrivex.app.model;

/**
 * 栏目文章列表的一项：封面和封面高度
 */
public class Articles {
	private String article_id;
	private String frontcover;
	/**
	 * An int, unlike the string id and cover address.
	 */
	private int height;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getFrontcover() {
		return frontcover;
	}

	public void setFrontcover(String frontcover) {
		this.frontcover = frontcover;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
