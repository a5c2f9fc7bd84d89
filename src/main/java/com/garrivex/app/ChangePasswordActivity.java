/*
 * Collects the old password, a new one and its repeat, and checks the new one locally. It then
 * posts all three with the auth_key to the change-password endpoint. The old password is only
 * sent, so the server decides whether it is right, and the activity closes only after the server
 * accepts the change.
 */
package com.garrivex.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivex.app.common.URLs;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.StringUtils;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements OnClickListener {

	private EditText et_old, et_new, et_repeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		findViewById(R.id.titleLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText(R.string.title_activity_change_password);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		et_old = (EditText) findViewById(R.id.et_input_old_password);
		et_new = (EditText) findViewById(R.id.et_input_new_password);
		et_repeat = (EditText) findViewById(R.id.et_input_new_repeat_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.tv_submit:
			// Only the new password goes through the length rule. The repeat must then equal it
			// after both are trimmed, e.g. "abc123 " and "abc123" count as equal.
			final String newPassword = et_new.getText().toString().trim();
			if (!StringUtils.validationPasswords(newPassword)) {
				ToastUtils.showToast(R.string.password_length);
			} else if (!newPassword.equals(et_repeat.getText().toString().trim())) {
				ToastUtils.showToast(R.string.password_disagree);
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
				// Trimmed the same way as the new password before sending.
				params.addBodyParameter("oldpassword", et_old.getText().toString().trim());
				params.addBodyParameter("newpassword", newPassword);
				HttpManager.postHttpRequest(this, URLs.USER_CHANGE_PASSWORD, params, new CommonRequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtils.showToast("密码修改成功");
						finish();
					}

					@Override
					public void onFailure(TResult t, String message) {
						// On failure the fields keep their input, so the user can correct them and
						// submit again.
						ToastUtils.showToast(message);
					}

					@Override
					public void onComplete() {
					}
				});
			}
			break;
		}
	}
}
