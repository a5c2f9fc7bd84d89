/*
 * Signs a user in either with phone and password or through QQ, WeChat or Weibo authorisation
 * obtained from the Umeng share SDK. Every route ends in a request to the same member login
 * endpoint with this activity as its callback, so onSuccess handles all of them alike. It wipes
 * the "cache_info" preferences, stores the returned account, nickname, auth key and avatar, and
 * finishes with RESULT_OK. The stored account also fills the phone field on the next visit.
 * Registration runs as a sub-activity, and its result logs in directly with the new credentials.
 */
package com.garrivex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.common.LogManager;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.model.TUserDataWrapper;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.RegexUtil;
import com.garrivex.app.utils.StringUtils;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener,CommonRequestCallback {
	private AzkfApplication azkfApplication;
	private EditText et_phone;
	private EditText et_password;
	private String password;
	private String phone;
	private static final String TAG = "LoginActivity";
    /**
     * Obtained in onCreate; used to start third-party authorisation and to receive the results
     * forwarded from onActivityResult.
     */
    private UMShareAPI mShareAPI;
    /**
     * Set true by the WeChat code login and false by the phone login.
     */
    private boolean isOtherLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loadViews();
		azkfApplication = (AzkfApplication)getApplication();
		// Fills the phone field with the account saved by the last successful login.
		String username = AzkfApplication.getStringSharedPreferences("phone");
		et_phone.setText(username);
		mShareAPI = UMShareAPI.get( this );
	}
	
	private void loadViews(){
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_wjpm).setOnClickListener(this);
		findViewById(R.id.tv_login_action).setOnClickListener(this);
		findViewById(R.id.tv_regist_action).setOnClickListener(this);
		findViewById(R.id.btn_login_sina).setOnClickListener(this);
		findViewById(R.id.btn_login_qq).setOnClickListener(this);
		findViewById(R.id.btn_login_wx).setOnClickListener(this);
		et_phone = (EditText)findViewById(R.id.et_input_phone);
		et_password = (EditText)findViewById(R.id.et_input_password);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_wjpm:
			break;
		case R.id.tv_login_action:
			// Both fields are trimmed, so surrounding spaces do not count toward the 11-digit
			// length check.
			phone = et_phone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			// The checks run in order and only the first failure is reported; a 10-digit entry,
			// for example, stops at the length check before the format check is reached.
			if(TextUtils.isEmpty(phone)){
				ToastUtils.showToast("请输入注册的手机号");
			}else if(phone.length()!=11){
				ToastUtils.showToast("手机号码不足11位");
			}else if(!RegexUtil.checkCellPhone(phone)){
				ToastUtils.showToast("手机号码格式不正确");
			}else if(TextUtils.isEmpty(password)){
				ToastUtils.showToast("请输入密码");
			}else if(!StringUtils.validationPasswords(password)){
				ToastUtils.showToast("密码由6-18位字母、数字、下划线组成，不能包含其他特殊字符");
			}else{
				login(phone, password);
			}
			break;
		case R.id.tv_regist_action:
			// Request code 0 marks the registration result that onActivityResult handles.
			startActivityForResult(new Intent(getApplicationContext(),RegistActivity.class), 0);
			break;
		case R.id.btn_login_sina:
			weibologin();
			break;
		case R.id.btn_login_qq:
			qqlogin();
			break;
		case R.id.btn_login_wx:
			wxlogin();
			break;
		}
	}

	// 微博登陆
	private void weibologin() {
		SHARE_MEDIA platform = SHARE_MEDIA.SINA;
		// The outcome arrives later in umAuthListener; the SDK's activity result is forwarded in
		// onActivityResult.
		mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
	}

	// qq登陆
	private void qqlogin() {
		SHARE_MEDIA platform = SHARE_MEDIA.QQ;
		mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
	}

	private void wxlogin() {
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
	}

	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT)
					.show();
			// Each platform sends its access token with its own user id field: QQ and WeChat use
			// openid, Weibo uses uid. The type parameter names the platform, and only QQ adds
			// ft=android.
			if (platform == SHARE_MEDIA.QQ) {
				String access_token = data.get("access_token");
				String open_id = data.get("openid");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("access_token", access_token);
				params.addQueryStringParameter("openid", open_id);
			    params.addQueryStringParameter("type", "qq");
			    params.addQueryStringParameter("ft", "android");
			    HttpManager.getHttpRequest(LoginActivity.this, "https://app.backend.example/member/login",params,LoginActivity.this);
			} else if (platform == SHARE_MEDIA.WEIXIN) {
				String access_token = data.get("access_token");
				String open_id = data.get("openid");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("access_token", access_token);
				params.addQueryStringParameter("openid", open_id);
			    params.addQueryStringParameter("type", "weixin");
			    HttpManager.getHttpRequest(LoginActivity.this, "https://app.backend.example/member/login",params,LoginActivity.this);
			} else if (platform == SHARE_MEDIA.SINA) {
				String access_token = data.get("access_token");
				String uid = data.get("uid");
				RequestParams params = new RequestParams();
			    params.addQueryStringParameter("access_token", access_token);
			    params.addQueryStringParameter("uid", uid);
			    params.addQueryStringParameter("type", "weibo");
			    HttpManager.getHttpRequest(LoginActivity.this, "https://app.backend.example/member/login",params,LoginActivity.this);
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT)
					.show();
		}
	};

	// 微信授权登录的回调
	public void onWXLogin(String code) {
		// A null code means no WeChat code arrived; otherwise the code itself, not a token, is
		// sent with type weixin.
		if (code != null) {
			LogManager.i(TAG, "weixin auth code received");
			isOtherLogin = true;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("code", code);
			params.addQueryStringParameter("type", "weixin");
			HttpManager.getHttpRequest(LoginActivity.this, "https://app.backend.example/member/login", params,LoginActivity.this);
		} else {
			ToastUtils.showToast("授权失败");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share SDK first, since third-party authorisation screens report
		// back through this method too.
		mShareAPI.onActivityResult( requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case 0:     //来自注册
				if(data!=null){
					String phone = data.getStringExtra("phone");
					String password = data.getStringExtra("password");
					et_phone.setText(phone);
					et_password.setText(password);
					// The registration screen returns the phone and password it used; login is
					// called directly, skipping the field checks that the login button runs.
					login(phone, password);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	
	private void login(String phone, String password) {
		this.phone =phone;
		this.password = password;
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			isOtherLogin = false;
			RequestParams params = new RequestParams();
			// The credentials go in the POST body, while the third-party logins send their tokens
			// as query parameters of a GET.
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("password", password);
			HttpManager.postHttpRequest(LoginActivity.this, "https://app.backend.example/member/login",params,LoginActivity.this);
		} else {
		 ToastUtils.showToast("网络连接断开 请重新连接网络");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		TResultWrapper<TUserDataWrapper> result = JSON.parseObject(responseInfo.result, new TypeReference<TResultWrapper<TUserDataWrapper>>() {
		});
		// Clearing cache_info with commit writes synchronously before the new user's details are
		// saved.
		SharedPreferences sp_cache = getSharedPreferences("cache_info", MODE_PRIVATE);
		SharedPreferences.Editor editor_cache = sp_cache.edit();	
		editor_cache.clear().commit();
		// The response must carry data with userinfo; the account saved as "phone" fills the field
		// on the next visit.
		AzkfApplication.saveSharedPreferences("phone", result.getData().getUserinfo().getAccount());
		AzkfApplication.saveSharedPreferences("user_nickname", result.getData().getUserinfo().getNickname());
		AzkfApplication.saveSharedPreferences("auth_key", result.getData().getUserinfo().getAuth_key());
		AzkfApplication.saveSharedPreferences("user_headimg_url", result.getData().getUserinfo().getAvatar());
		ToastUtils.showToast("登陆成功");
		// RESULT_OK tells the caller that started this activity for a result that sign-in
		// succeeded.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onComplete() {
		
	}

	@Override
	public void onFailure(TResult mTResult, String message) {
		// A failure only shows the message, and the fields keep their input for another try.
		ToastUtils.showToast(message);
	}
}
