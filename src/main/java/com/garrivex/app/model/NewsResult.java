/*
 * Wraps the news object found under the detail data.
 */
package com.garrivex.app.model;

/**
 * 动态详情的 data：{"news":{...}}
 */
public class NewsResult {
	private News news;

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}
}
