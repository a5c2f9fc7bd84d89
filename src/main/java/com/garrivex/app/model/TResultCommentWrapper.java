/*
 * Pairs a TResult status with an array of ProductSummary items as data; both are plain fields with
 * accessors.
 */
package com.garrivex.app.model;

/**
 * 文章评论包装类
 * 
 * 
 */
public class TResultCommentWrapper {
	TResult result;
	ProductSummary[] data;

	public TResult getResult() {
		return result;
	}

	public void setResult(TResult result) {
		this.result = result;
	}

	public ProductSummary[] getData() {
		return data;
	}

	public void setData(ProductSummary[] data) {
		this.data = data;
	}

}
