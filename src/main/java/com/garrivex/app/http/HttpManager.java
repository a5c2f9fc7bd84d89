/*
 * Sends GET and POST requests through one shared xUtils client and turns the server's JSON
 * envelope into success or failure calls on a CommonRequestCallback. The overloads taking a
 * Context first create and show a progress dialog. They park it in the static mDialog field and
 * hand off to sendHttpRequest, which claims and clears that field at once so the dialog travels
 * with its own request callback. Returns null when the network is down; otherwise it returns the
 * handler, which interrupt can cancel.
 */
package com.garrivex.app.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.AzkfApplication;
import com.garrivex.app.R;
import com.garrivex.app.common.ConstantManager;
import com.garrivex.app.common.LogManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.DialogManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpManager {

	/**
	 * Only static members are used, so no instance is ever made.
	 */
	private HttpManager() {
	}

	private static final String TAG = "HttpManager";
	/**
	 * One shared client for all requests, with a 60000 ms timeout.
	 */
	private static HttpUtils sHttpUtils = new HttpUtils(ConstantManager.CONNECTION_TIME_OUT);
	/**
	 * The dialog of the request being sent; sendHttpRequest takes it over, so each request's
	 * callbacks dismiss their own dialog.
	 */
	static Dialog mDialog;

	public static HttpHandler<String> postHttpRequest(String url,
			RequestParams params, CommonRequestCallback mCallback) {
		return sendHttpRequest(HttpMethod.POST, url, params, mCallback);
	}

	public static HttpHandler<String> getHttpRequest(String url,
			RequestParams params, CommonRequestCallback mCallback) {
		return sendHttpRequest(HttpMethod.GET, url, params, mCallback);
	}

	/**
	 * Variants with a Context keep a progress dialog on screen until the response arrives or the
	 * network check fails.
	 */
	public static HttpHandler<String> postHttpRequest(Context context,
			String url, RequestParams params, CommonRequestCallback mCallback) {
		return sendHttpRequestShowDialog(context, HttpMethod.POST, url, params, mCallback);
	}

	public static HttpHandler<String> getHttpRequest(Context context,
			String url, RequestParams params, CommonRequestCallback mCallback) {
		return sendHttpRequestShowDialog(context, HttpMethod.GET, url, params, mCallback);
	}

	/**
	 * 显示加载对话框后发送请求
	 */
	private static HttpHandler<String> sendHttpRequestShowDialog(Context context, HttpMethod method,
			String url, RequestParams params,
			final CommonRequestCallback mCallback) {

		// The dialog is created and shown before the network check, and dismissed again when
		// sendHttpRequest returns null.
		mDialog = DialogManager.createProgressDialog(context);
		mDialog.show();

		// Kept locally because sendHttpRequest clears the static field before it might return
		// null.
		final Dialog dialog = mDialog;
		HttpHandler<String> handler = sendHttpRequest(method, url, params, mCallback);
		if (handler == null) {
			DialogManager.dismiss(dialog);
		}
		return handler;

	}

	/**
	 * 
	 * 获取服务器数据
	 * 
	 * @return 网络不可用时返回null
	 */
	private static HttpHandler<String> sendHttpRequest(HttpMethod method,
			String url, RequestParams params, final CommonRequestCallback mCallback) {
		LogManager.i(TAG,
				"------------------------------------------------");
		LogManager.i(TAG, url);
		// Claims the dialog parked by sendHttpRequestShowDialog and clears the field, so a later
		// request made without a dialog cannot pick up and dismiss this one.
		final Dialog mDialog = HttpManager.mDialog;
		HttpManager.mDialog = null;
		
		// With no network, the user gets a toast and the caller gets null, and no callback method
		// is invoked.
		if (!NetworkUtils.isNetworkAvailable(AzkfApplication.getInstance())) {
			ToastUtils.showToast(R.string.checknetwork);
			return null;
		}
		
		// A cache expiry of 0 is set before every send, so an earlier cached response is not
		// reused.
		sHttpUtils.configCurrentHttpCacheExpiry(0);
		HttpHandler<String> mHandler = sHttpUtils.send(method, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LogManager.i(TAG, "==> RequestCallBack.onStart()");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						if(mDialog!=null){
							DialogManager.dismiss(mDialog);
						}
						
						// On a transport error onComplete runs first, then onFailure with an empty
						// TResult and the library's message.
						mCallback.onComplete();
						mCallback.onFailure(new TResult(), msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						final String result = responseInfo.result;

						// 加载对话框消失
						if (mDialog != null) {
							DialogManager.dismiss(mDialog);
						}

						// A null or empty body is reported as a failure without parsing.
						if (TextUtils.isEmpty(result)) {
							mCallback.onFailure(new TResult(), "服务器返回为空 请重试");
						} else {
							TResultWrapper<Object> tresultWrapper = null;
							try {
								tresultWrapper = JSON.parseObject(result,
										new TypeReference<TResultWrapper<Object>>() {
										});
							} catch (JSONException e) {
								// A malformed body is only logged; the wrapper stays null and
								// falls through to the data-error failure below.
								LogManager.e(TAG, e.getMessage());
							}
							TResult mTResult = tresultWrapper == null ? null : tresultWrapper.getResult();
							// Code 0 means success; the raw responseInfo is passed on so the
							// caller parses its own data. Any other code reports the server
							// message through onFailure, and so does a body without a result.
							if (mTResult == null) {
								mCallback.onFailure(new TResult(), "服务器返回数据有误 请重试");
							} else if (mTResult.getCode() == 0) {
								// 返回正常结果
								mCallback.onSuccess(responseInfo);
							} else {
								mCallback.onFailure(new TResult(), mTResult.getMessage());
							}
						}
					}
				});

		return mHandler;
	}

	/**
	 * 中止通信
	 */
	public static <T> void interrupt(HttpHandler<T> mHandler) {
		// Ignores a null handler and one already cancelled, so it can be called more than once.
		if (mHandler != null && !mHandler.isCancelled()) {
			mHandler.cancel();
		}
	}

}
