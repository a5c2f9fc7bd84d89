/*
 * Shows a comment-entry dialog that raises the soft keyboard. On send it posts the trimmed text as
 * a comment for the article id and type set through setData. onCreate wires the cancel and send
 * buttons to onClick, which first hands the view to any outside listener and then cancels or
 * submits. requestData posts to the comment endpoint with the stored auth_key. On success it
 * clears the input, closes the dialog and asks any live WZDetailActivity or PayWebViewActivity to
 * reload.
 */
package com.garrivex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garrivex.app.AzkfApplication;
import com.garrivex.app.PayWebViewActivity;
import com.garrivex.app.R;
import com.garrivex.app.WZDetailActivity;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.DeviceUtils;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Timer;
import java.util.TimerTask;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {
	private View.OnClickListener onClickListener;
	private EditText etEditText;
	private Object tag;
	private String mTitle;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/** 上下文对象 */
	private Context mContext;

	public InputDialog(Context ctx, int theme) {
		super(ctx, theme);
		mContext = ctx;
		this.setCanceledOnTouchOutside(true); // 外面可点击
	}

	public InputDialog(Context ctx) {
		super(ctx, R.style.MenuDialog);
		this.setCanceledOnTouchOutside(true); // 外面可点击
		mContext = ctx;
	}

	/**
	 * Sets only the article id; type keeps its last value, which starts as "0".
	 */
	public void setData(String id) {
		this.id = id;
	}

	String id;

	public void setData(String id, String type) {
		this.id = id;
		this.type = type;
	}

	String type = "0";

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** 调用此方法显示对话框 */
	public void show(String title, int gravity, boolean isRemove,
			int isPub, boolean isMyForward) {
		show(gravity);
	}

	/**
	 * Window gravity is set before show() so the dialog opens at that position, e.g.
	 * Gravity.BOTTOM places it along the bottom edge.
	 */
	public void show(int gravity) {
		// 设置显示位置
		getWindow().setGravity(gravity);
		show();
	}

	/** 调整对话框大小 */
	public void resize() {
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input_comment);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		etEditText = (EditText) findViewById(R.id.et_input_content);
		resize();
		DeviceUtils.showSoftInput(mContext, etEditText);
		// Repeats the keyboard request after 200 ms on a one-shot Timer; the task cancels its own
		// timer after its single run so the timer thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etEditText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etEditText, 0);
				timer.cancel();
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		// The outside listener sees the click before the dialog acts on it, with the view tagged
		// by tag when one was set.
		if (onClickListener != null) {
			if (tag == null) {
				v.setTag(mTitle);
			} else {
				v.setTag(tag);
			}
			onClickListener.onClick(v);
		}
		switch (v.getId()) {
		case R.id.tv_cancle:
			dismiss();
			break;
		case R.id.tv_send:
			String content = etEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				// Returning here skips the final dismiss, so an empty or whitespace-only entry
				// keeps the dialog open for editing.
				ToastUtils.showToast("输入内容是空");
				return;
			}
			requestData(content);
			break;
		default:
			break;
		}
		// Reached by cancel and by a non-empty send, so the dialog closes right after the request
		// is started rather than waiting for its result.
		dismiss();
	}

	private void requestData(String content) {
		// Without a network no request is made and only a toast is shown.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("auth_key", AzkfApplication
					.getStringSharedPreferences("auth_key"));
			params.addBodyParameter("content", content);
			params.addBodyParameter("article_id", id + "");
			params.addBodyParameter("type", type + "");
			HttpManager.postHttpRequest(mContext, "https://api.sample.example/comment/add", params, new CommonRequestCallback() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					etEditText.setText("");
					ToastUtils.showToast("发送成功");
					InputDialog.this.dismiss();
					// The static getInstance checks let whichever detail screen is alive refresh
					// its comments; a null instance is skipped.
					if (WZDetailActivity.getInstance() != null) {
						WZDetailActivity.getInstance().requestData2();
					}
					if (PayWebViewActivity.getInstance() != null) {
						PayWebViewActivity.getInstance().requestData2();
					}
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

}
