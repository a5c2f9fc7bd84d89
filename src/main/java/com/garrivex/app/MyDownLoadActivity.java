/*
 * Presents the download screen, which so far only sets up its title bar. onCreate inflates the
 * my_download layout, opens the private user_login_info preferences with an editor, titles the
 * page, and makes this activity the click listener of the left and right title views, with a
 * delete icon drawn on the right one. onClick sends a tap on the left title view to onBackPressed.
 */
package com.garrivex.app;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class MyDownLoadActivity extends BaseActivity implements OnClickListener {
	/**
	 * Private user_login_info store opened in onCreate; editor is taken from it in the same step.
	 */
	private SharedPreferences sp;
	private Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_download);
		sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
		editor = sp.edit();
		TextView title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setOnClickListener(this);
		TextView title_text = (TextView) findViewById(R.id.titleText);
		title_text.setText("我的下载");
		TextView title_right = (TextView) findViewById(R.id.titleRightTextView);
		title_right.setOnClickListener(this);
		// Arguments are left, top, right and bottom resource ids, and zero leaves a slot empty, so
		// only a right-side icon is drawn.
		title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_delete_icon, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			onBackPressed();
			break;
		}
		
	}
	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			
			HttpManager.postHttpRequest(this,"https://api.service.example/member/change-nick-name", params, new CommonRequestCallback()
			{

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					ToastUtils.showToast("保存成功");
					finish();
				}
				@Override
				public void onFailure(TResult mTResult, String message)
				{					
					ToastUtils.showToast(message);
				}
				@Override
				public void onComplete()
				{
				}
			});
		} else {
			ToastUtils.showToast(R.string.network_not_connected);
		}
	}

}
