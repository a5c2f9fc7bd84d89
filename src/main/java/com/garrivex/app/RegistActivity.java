/*
 * Runs a registration form. A tap on the code button validates the phone number and posts it to
 * the SMS endpoint; on success, a 59-second countdown starts and the phone field is locked. The
 * register button checks the phone, code and password in order, stopping at the first problem with
 * a toast, and then posts all three. On success, the phone and password go back to the caller
 * through setResult and the screen closes. waitingForCode is shared by the click handler, the
 * request callback and the timer.
 */
package com.garrivex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.RegexUtil;
import com.garrivex.app.utils.StringUtils;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class RegistActivity extends BaseActivity implements View.OnClickListener  {
	private TextView tv_time;//获取验证码文本
	private EditText et_phone,et_yzm,et_password;
	/**
	 * True while a code request or the countdown is running; it blocks new code requests until
	 * onFailure or onFinish clears it.
	 */
	private boolean waitingForCode;
	/**
	 * Made anew for each successful code send; onDestroy cancels it.
	 */
	private MyCount myCount;
	private String phone,password,yzm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		loadViews();
	}
	/**
	 *@描述 初始化页面 
	 */
	private void loadViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_regist_action).setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_get_verify);
		et_phone = (EditText) findViewById(R.id.et_input_phone);
		et_yzm = (EditText) findViewById(R.id.et_input_yzm);
		et_password = (EditText) findViewById(R.id.et_input_password);
		tv_time.setOnClickListener(this);
	}
	/**
	 *@描述 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_regist_action:
			// The checks stop at the first failure, each with its own toast: phone empty, length,
			// format, then the code, then the password rule.
			phone = et_phone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			yzm = et_yzm.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtils.showToast("请输入注册的手机号");
				return;
			}
			// The length is checked before the format so a wrong length gets its own message.
			if(phone.length()!=11){
				ToastUtils.showToast("手机号码不足11位");
				return;
			}
			if(!RegexUtil.checkCellPhone(phone)){
				ToastUtils.showToast("手机号码格式不正确");
				return;
			}
			if(TextUtils.isEmpty(yzm)){
				ToastUtils.showToast("请输入验证码");
				return;
			}
			
			if(TextUtils.isEmpty(password)){
				ToastUtils.showToast("请输入密码");
				return;
			}
			if(!StringUtils.validationPasswords(password)){
				ToastUtils.showToast("密码由6-18位字母、数字、下划线组成，不能包含其他特殊字符");
				return;
			}
			requestData();
			break;
		case R.id.tv_get_verify:
			phone = et_phone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtils.showToast("请输入注册的手机号");
				return;
			}
			if(phone.length()!=11){
				ToastUtils.showToast("手机号码不足11位");
				return;
			}
			if(!RegexUtil.checkCellPhone(phone)){
				ToastUtils.showToast("手机号码格式不正确");
				return;
			}
			// A code is requested only when no request or countdown is running, so taps during the
			// wait send nothing.
			if(!waitingForCode){
				getVerify(phone);
			}
			break;
		}
	}
	
	/**
	 *@描述 开启倒计时
	 */
	private void showTimeView(){
		// Locks the number the code was sent to so it can't be edited.
		et_phone.setFocusable(false);
		et_phone.setFocusableInTouchMode(false);
		// Runs 59 seconds with a tick each second.
		myCount = new MyCount(59*1000, 1000);
		myCount.start();
		ToastUtils.showToast("已经发送 请检查手机");
	}
	
	/**获取验证码**/
	private void getVerify(String phone){
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone+"");
		// True only when postHttpRequest returns a request; a null return leaves the flag false,
		// so another tap can try again.
		waitingForCode = HttpManager.postHttpRequest(this, "https://app.example/sms/send", params, new CommonRequestCallback() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The countdown starts only after the server accepted the send.
				showTimeView();
			}
			
			@Override
			public void onFailure(TResult mTResult, String message) {
				waitingForCode = false;
				ToastUtils.showLongToast(message);
			}
			
			@Override
			public void onComplete() {
				
			}
		}) != null;
	}
	
	/**注册账号**/
	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("password", password);
			params.addBodyParameter("code", yzm);
			HttpManager.postHttpRequest(this, "https://app.example/member/register",
					params, new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ToastUtils.showToast("注册成功");
							Intent intent = new Intent();
							// Returns the new credentials to the activity that started this one.
							intent.putExtra("phone", phone);
							intent.putExtra("password", password);
							setResult(RESULT_OK,intent);
							finish();
						}

						@Override
						public void onFailure(TResult mTResult, String message) {
							ToastUtils.showToast(message);
						}

						@Override
						public void onComplete() {
						}
					});
		} else {
			ToastUtils.showToast(R.string.network_not_connected);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myCount != null) {
			// Stops further onTick and onFinish calls.
			myCount.cancel();
		}
	}

	/**倒计时器**/
	class MyCount extends CountDownTimer {
		
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clears the block so the next tap can request a new code.
			waitingForCode = false;
			tv_time.setText("重新获取");
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; 42500 ms remaining reads as 42.
			waitingForCode = true;
			tv_time.setText(millisUntilFinished / 1000 + "秒后重新获取");
			
		}
	}

}
