/*
 * Generic envelope for a response: result carries the status, and data carries the payload typed
 * by T for each endpoint.
 */
package com.garrivex.app.model;

/**
 * 接口返回包装类：{"result":{"code":0,"message":""},"data":...}
 */
public class TResultWrapper<T> {
	private TResult result;
	private T data;

	public TResult getResult() {
		return result;
	}

	public void setResult(TResult result) {
		this.result = result;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
