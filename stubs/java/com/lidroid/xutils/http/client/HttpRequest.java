// Stand-in for xUtils 2's HttpRequest: holds the HttpMethod enum the callers import.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	/** 请求方法 */
	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils 2's HttpMethod also has PUT, DELETE and others.
		 */
		GET, POST
	}
}
