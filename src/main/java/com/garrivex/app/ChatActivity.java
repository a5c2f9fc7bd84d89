/*
 * Shows the message thread with one admin, whose id and name arrive as intent extras, and lets the
 * user send that admin a message. Sending and loading share the auth_key and admin_id parameters
 * built by params(). After each successful send, the whole thread is fetched again, the list is
 * rebuilt, and it scrolls to the newest entry. The shared Callback base toasts failures from both
 * requests.
 */
package com.garrivex.app;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrivex.app.adapter.ChatListAdapter;
import com.garrivex.app.common.URLs;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.Chat;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 与管理员的对话
 */
public class ChatActivity extends BaseActivity implements OnClickListener {

	private ListView mListView;
	private EditText et_content;
	private ChatListAdapter adapter;
	private String adminId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_item);
		// Read before the first request because params() sends it with every call.
		adminId = getIntent().getStringExtra("Admin_id");
		findViewById(R.id.titleLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("Admin_name"));
		findViewById(R.id.bt_send).setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_input_content);
		mListView = (ListView) findViewById(R.id.list);
		adapter = new ChatListAdapter(this);
		mListView.setAdapter(adapter);
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.bt_send:
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast("请输入内容");
				return;
			}
			// params() puts auth_key and admin_id in the query string, while the message text goes
			// in the POST body.
			RequestParams params = params();
			params.addBodyParameter("content", content);
			HttpManager.postHttpRequest(this, URLs.sendMessage, params, new Callback() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The field is cleared only on success, so a failed send keeps the typed text
					// for a retry.
					et_content.setText("");
					requestData();
				}
			});
			break;
		}
	}

	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
		params.addQueryStringParameter("admin_id", adminId);
		return params;
	}

	private void requestData() {
		HttpManager.getHttpRequest(URLs.messagemy, params(), new Callback() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The response's data field holds a JSON array, and fastjson maps each element
					// to a Chat.
					List<Chat> chats = JSON.parseArray(new JSONObject(responseInfo.result).optString("data"), Chat.class);
					// Clearing before adding replaces the list instead of appending, so reloading
					// after a send does not duplicate older messages.
					adapter.refreshProductList();
					if (chats != null) {
						adapter.addProductListResult(chats.toArray(new Chat[0]));
						// Jumps to the last row so the newest message is visible.
						mListView.setSelection(adapter.getCount() - 1);
					}
				} catch (JSONException e) {
					// A JSONException here means the body was not a JSON object, and the list then
					// keeps what it showed before.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Base for both requests. It toasts the failure message and does nothing on completion, so
	 * each caller only supplies onSuccess.
	 */
	private abstract static class Callback implements CommonRequestCallback {
		@Override
		public void onFailure(TResult t, String message) {
			ToastUtils.showToast(message);
		}

		@Override
		public void onComplete() {
		}
	}
}
