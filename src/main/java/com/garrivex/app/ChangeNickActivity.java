/*
 * Lets the user edit the cached nickname and posts it, with the saved auth_key, to the user-center
 * update endpoint. The preference is overwritten and the screen closed only after the server
 * reports success, so a failure leaves the stored nickname as it was.
 */
package com.garrivex.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivex.app.common.URLs;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 修改昵称
 */
public class ChangeNickActivity extends BaseActivity implements OnClickListener {

	private EditText et_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mofiy_nickname);
		findViewById(R.id.titleLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText("修改昵称");
		findViewById(R.id.tv_submit).setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_input_content);
		// Prefills the field with the cached nickname, or leaves it empty when none was saved.
		et_nickname.setText(AzkfApplication.getStringSharedPreferences("user_nickname"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.tv_submit:
			// Trimmed, so input made only of spaces counts as empty and is rejected below. It is
			// final because the callback reads it.
			final String nickname = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				ToastUtils.showToast("请输入昵称");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addBodyParameter("nickname", nickname);
			HttpManager.postHttpRequest(this, URLs.USER_CENTER_UPDATE, params, new CommonRequestCallback() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Caching the new name here means this screen prefills it the next time it
					// opens, without another request.
					AzkfApplication.saveSharedPreferences("user_nickname", nickname);
					ToastUtils.showToast("修改成功");
					finish();
				}

				@Override
				public void onFailure(TResult t, String message) {
					// The failure message from the HTTP layer is shown as is, and the screen stays
					// open for another try.
					ToastUtils.showToast(message);
				}

				@Override
				public void onComplete() {
				}
			});
			break;
		}
	}
}
