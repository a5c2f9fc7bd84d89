/*
 * Wraps one search term string.
 */
package com.garrivex.app.model;

/**
 * 一个热门搜索词
 */
public class KeyWord {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
