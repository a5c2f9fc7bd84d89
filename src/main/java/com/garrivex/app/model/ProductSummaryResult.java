/*
 * Bean holding ProductSummary items in a field named commentlist, with plain accessors.
 */
package com.garrivex.app.model;

/**
 * 产品简介
 * 
 */
public class ProductSummaryResult {
	ProductSummary[] commentlist;

	public ProductSummary[] getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(ProductSummary[] commentlist) {
		this.commentlist = commentlist;
	}

}
