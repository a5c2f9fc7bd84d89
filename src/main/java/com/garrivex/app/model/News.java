/*
 * Unlike Article, the praised and favorited flags here are ints while the comment count stays a
 * string. Callers therefore compare the flags with 1, not "1".
 */
package com.garrivex.app.model;

/**
 * 动态详情（new/detail 的 news）：当前会员是否已赞、已收藏（0/1）及评论数
 */
public class News {
	private int praised;
	private int favorited;
	private String comment_num;

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getFavorited() {
		return favorited;
	}

	public void setFavorited(int favorited) {
		this.favorited = favorited;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
}
