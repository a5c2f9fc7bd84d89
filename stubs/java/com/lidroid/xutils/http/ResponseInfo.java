// Stand-in for xUtils 2's ResponseInfo: the body of a successful answer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** 响应内容 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
