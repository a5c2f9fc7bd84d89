// Stand-in for xUtils 2's RequestParams: query and form-body parameters, URL-encoded as UTF-8.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

	private final StringBuilder query = new StringBuilder();
	private final StringBuilder body = new StringBuilder();

	/** 拼到 URL 上的参数 */
	public void addQueryStringParameter(String name, String value) {
		append(query, name, value);
	}

	/** 请求体(表单)参数 */
	public void addBodyParameter(String name, String value) {
		append(body, name, value);
	}

	/** 编码后的查询串; withBody 为 true 时连同 body 参数(GET 请求用)。 */
	public String getQueryString(boolean withBody) {
		if (!withBody || body.length() == 0) {
			return query.toString();
		}
		return query.length() == 0 ? body.toString() : query + "&" + body;
	}

	/** 编码后的表单体 */
	public String getBodyString() {
		return body.toString();
	}

	private static void append(StringBuilder sb, String name, String value) {
		try {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
