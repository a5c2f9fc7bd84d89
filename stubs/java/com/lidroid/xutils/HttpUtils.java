// Stand-in for xUtils 2's HttpUtils: sends form requests with java.net.HttpURLConnection on worker threads.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 客户端: 请求在后台线程执行, onStart 与结果回调在主线程送达; 已取消的请求不再回调。
 */
public class HttpUtils {

	/**
	 * A cached pool starts a new thread for each concurrent request, with no cap; xUtils 2 instead
	 * shares one executor that by default runs three requests at a time and queues the rest.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final int timeout;

	/** @param timeoutMs 连接与读取的超时(毫秒) */
	public HttpUtils(int timeoutMs) {
		timeout = timeoutMs;
	}

	/** 本替身不缓存任何响应, 每次请求都访问服务器(调用方只设 0), 故无需记下有效期。 */
	public void configCurrentHttpCacheExpiry(long expiryMs) {
	}

	/** 异步发送请求; GET 时 body 参数也拼到 URL 上, POST 时以表单编码写入请求体。 */
	public HttpHandler<String> send(final HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		// Each call goes to the server. xUtils 2 can answer a repeated GET from its shared
		// response cache until the cache time runs out.
		final HttpHandler<String> handler = new HttpHandler<String>();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (handler.isCancelled()) {
					return;
				}
				ResponseInfo<String> info = null;
				HttpException error = null;
				String msg = null;
				try {
					info = execute(method, url, params);
				} catch (HttpException e) {
					error = e;
					msg = e.getMessage();
				} catch (IOException e) {
					msg = e.getMessage() != null ? e.getMessage() : e.toString();
					error = new HttpException(msg, e);
				}
				final ResponseInfo<String> fInfo = info;
				final HttpException fError = error;
				final String fMsg = msg;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (handler.isCancelled()) {
							return;
						}
						if (fError == null) {
							callBack.onSuccess(fInfo);
						} else {
							callBack.onFailure(fError, fMsg);
						}
					}
				});
			}
		});
		return handler;
	}

	/** 在当前线程执行请求; 非 2xx 抛出 HttpException。 */
	private ResponseInfo<String> execute(HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		String query = params.getQueryString(method == HttpMethod.GET);
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				byte[] body = params.getBodyString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new ResponseInfo<String>(bytes.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
