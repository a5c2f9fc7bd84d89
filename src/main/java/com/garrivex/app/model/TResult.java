/*
 * Status part of each response; callers branch on code and show message to the user when it is not
 * 0.
 */
package com.garrivex.app.model;

/**
 * 接口返回状态：code 为 0 表示成功，否则 message 为提示信息
 */
public class TResult {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
