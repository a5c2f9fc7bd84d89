/*
 * Receives the outcome of a request sent by HttpManager: server success, failure, and completion.
 */
package com.garrivex.app.http;

import com.garrivex.app.model.TResult;
import com.lidroid.xutils.http.ResponseInfo;

public interface CommonRequestCallback {
	void onSuccess(ResponseInfo<String> responseInfo);

	void onFailure(TResult t, String message);

	void onComplete();
}
