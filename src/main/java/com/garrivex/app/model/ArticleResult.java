/*
 * Wraps the article so the response's data object maps one level deep.
 */
package com.garrivex.app.model;

/**
 * 文章详情的 data：{"article":{...}}
 */
public class ArticleResult {
	private Article article;

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}
}
