// Stand-in for xUtils 2's HttpHandler: the handle of a running request, which can be cancelled.
package com.lidroid.xutils.http;

/** 请求句柄; 取消后不再回调。 */
public class HttpHandler<T> {

	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}
