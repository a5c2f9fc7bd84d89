/*
 * Data holder for one article's detail screen: its title, like and favourite state, comment count,
 * content addresses, cover, share address and description. Every field, the flags and the count
 * included, is kept as a string, so callers compare and display text rather than numbers.
 */
package com.garrivex.app.model;

/**
 * 文章详情（zazhi/article-detail 的 article）。praised/favorited 为 "0"/"1"；
 * content 为 1 到 3 个地址：图片，图片+图片，或 图片+视频+图片
 */
public class Article {
	private String title;
	/**
	 * A string flag, so compare it with "1" rather than parsing it.
	 */
	private String praised;
	private String favorited;
	/**
	 * A string count, shown as text without parsing.
	 */
	private String comment_num;
	private String[] content;
	private String frontcover;
	private String share_link;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPraised() {
		return praised;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}

	public String getFavorited() {
		return favorited;
	}

	public void setFavorited(String favorited) {
		this.favorited = favorited;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String[] getContent() {
		return content;
	}

	public void setContent(String[] content) {
		this.content = content;
	}

	public String getFrontcover() {
		return frontcover;
	}

	public void setFrontcover(String frontcover) {
		this.frontcover = frontcover;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
