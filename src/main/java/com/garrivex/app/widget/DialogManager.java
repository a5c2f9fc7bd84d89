/*
 * Builds the app's dialogs through static factories. Three factories return centered
 * progress-style dialogs that are not yet shown, so the caller must show them.
 * createHaveButtonDialog shows its AlertDialog before returning it. dismiss closes any of them
 * without extra checks.
 */
package com.garrivex.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garrivex.app.R;

public class DialogManager {
	/**显示加载对话框*/
	public static Dialog createProgressDialog(Context context) {
		Dialog mProgressDialog = new Dialog(context,R.style.CustomProgressDialog);
		mProgressDialog.setContentView(R.layout.progess);
		mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mProgressDialog;
	}
	
	/**登录加载提示对话框*/
	public static Dialog createLoginDialog(Context context) {
		Dialog mProgressDialog = new Dialog(context,R.style.CustomProgressDialog);
		mProgressDialog.setContentView(R.layout.login_progess);
		mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mProgressDialog;
	}
	/**版本检测*/
	public static Dialog createCheckUpdateDialog(Context context) {
		Dialog mCheckUpdateDialog = new Dialog(context,R.style.CustomProgressDialog);
		// Reuses the login progress layout and only replaces the text of its textView2 label.
		mCheckUpdateDialog.setContentView(R.layout.login_progess);
		TextView textView2 = (TextView)mCheckUpdateDialog.findViewById(R.id.textView2);
		textView2.setText("正在检测 请稍后...");
		mCheckUpdateDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mCheckUpdateDialog;
	}
	
	/**关闭对话框*/
	public static  void dismiss(Dialog dialog)
	{
		// The isShowing check lets callers pass a dialog that is null, never shown or already
		// closed.
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
	}
	
	/** 创建一个带按钮的对话框 返回自定义对话框*/
	public static AlertDialog createHaveButtonDialog(Context mContext,int number,String warnMessage) {
		AlertDialog  mDialog=new AlertDialog.Builder(mContext).create();
		// Back cannot close this dialog, so the caller must dismiss the returned dialog itself.
		mDialog.setCancelable(false);
		// show() runs before setContentView so the delete_dialog layout replaces the builder's
		// content in the live window, and the findViewById lookups below can find its views.
		mDialog.show();
		mDialog.setContentView(R.layout.delete_dialog);
		//标题文字
		TextView tv_warn_message = (TextView) mDialog.findViewById(R.id.tv_title);
		tv_warn_message.setText(warnMessage);
		if(number==1){//number==1为不需要有俩个按钮 
			mDialog.findViewById(R.id.tv_dialog_cancle).setVisibility(View.GONE);
			mDialog.findViewById(R.id.tv_dialog_ok).setVisibility(View.GONE);
		}
		return mDialog;
	}
	
}
