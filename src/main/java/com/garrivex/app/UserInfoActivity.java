/*
 * Shows the signed-in user's profile from stored preferences and lets the user change the avatar,
 * open the nickname or password screens, or log out. Changing the avatar is a chain of activity
 * results: camera (100) or gallery (101), then crop (103), then an upload on a background thread.
 * The fields picFile and uri carry the image from one step to the next. The upload thread reports
 * back through mHandler with message 1 for success or 2 for failure, and the handler then updates
 * the UI. Logging out wipes the stored user preferences except the phone number.
 */
package com.garrivex.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.FileUtils;
import com.garrivex.app.utils.ImageUtils;
import com.garrivex.app.utils.MyBitmapUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.utils.UploadFileUtils;
import com.garrivex.app.widget.CircleImageView;
import com.garrivex.app.widget.DialogManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements OnClickListener {
	private TextView tv_nickname, tv_username;
	private Dialog progressDialog;
	private AlertDialog alertDialog;
	private CircleImageView iv_usericon;
	/**
	 * Set when the camera option is chosen and read back when request 100 returns, to build the
	 * uri that is handed to the crop step.
	 */
	private File picFile;
	private AzkfApplication azkfApplication;
	/**
	 * The upload thread writes the new avatar_url before it sends message 1, so the handler loads
	 * and stores the new address.
	 */
	private String username, nickname, avatar_url = "";
	/**
	 * Set by request 100 or 101. When request 103 returns, this same uri is decoded and uploaded.
	 */
	private Uri uri;
	private Bitmap headBitmap;
	/**
	 * The handler is created in a field initializer while the activity is being built, so it runs
	 * on the main thread. It dismisses the progress dialog before handling either outcome.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogManager.dismiss(progressDialog);
			switch (msg.what) {
			// 上传成功
			case 1:
				ToastUtils.showToast("上传成功");
				// Storing the URL lets onStart show the new avatar the next time the screen
				// becomes visible.
				AzkfApplication.saveSharedPreferences("user_headimg_url",
						avatar_url);
				Glide.with(UserInfoActivity.this).load(avatar_url).centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
						.into(iv_usericon);

				break;
			case 2:
				// 上传失败
				ToastUtils.showToast("上传失败 请重试");

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		azkfApplication = (AzkfApplication) getApplication();
		loadViews();
	}

	private void loadViews() {
		// 返回按钮
		findViewById(R.id.titleLeft).setOnClickListener(this);
		// 标题
		((TextView) findViewById(R.id.titleText)).setText("个人资料");

		// 头像
		findViewById(R.id.rl_modfiy_usericon).setOnClickListener(this);
		// 修改密码
		findViewById(R.id.rl_modfiy_password).setOnClickListener(this);
		// 退出登录
		findViewById(R.id.tv_exit).setOnClickListener(this);
		// 昵称
		findViewById(R.id.rl_modfiy_nickname).setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		iv_usericon = (CircleImageView) findViewById(R.id.my_icon);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Profile values are read again each time the screen becomes visible. An empty avatar URL
		// skips Glide, so the image view keeps its default.
		avatar_url = AzkfApplication.getStringSharedPreferences("user_headimg_url");
		username = AzkfApplication.getStringSharedPreferences("phone");
		if (!avatar_url.equals("")) {
			Glide.with(this).load(avatar_url).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
					.into(iv_usericon);
		}
		tv_username.setText(username);
		// Only an 11-character value is masked, keeping the first 3 and last 4 characters. For
		// example, 12345678901 is shown as 123****8901.
		if (username.length() == 11) {
			tv_username.setText(username.substring(0, 3) + "****"
					+ username.substring(7, 11));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The nickname is read in onResume, so a change made in ChangeNickActivity shows up when
		// the user comes back here.
		nickname = AzkfApplication.getStringSharedPreferences("user_nickname");
		tv_nickname.setText(nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_modfiy_usericon:// 点击修改头像
			changeHeadPhoto();
			break;
		case R.id.rl_modfiy_nickname:
			startActivity(ChangeNickActivity.class);
			break;
		case R.id.rl_modfiy_password:
			startActivity(ChangePasswordActivity.class);
			break;
		case R.id.tv_exit:
			showExitDialog();
			break;
		case R.id.titleLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/** 更换头像 */
	private void changeHeadPhoto() {
		final Dialog headPhotoDialog = new Dialog(this, R.style.ListDialog);
		headPhotoDialog.setContentView(R.layout.dialog_user_center);
		// The picker dialog fills the full width and sits at the bottom of the screen.
		headPhotoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		headPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
		headPhotoDialog.show();
		TextView tv_dialog_user_center_camera = (TextView) headPhotoDialog
				.findViewById(R.id.tv_dialog_user_center_one);
		tv_dialog_user_center_camera.setText("拍照");
		TextView tv_dialog_user_center_local = (TextView) headPhotoDialog
				.findViewById(R.id.tv_dialog_user_center_two);

		tv_dialog_user_center_local.setText("从相册选择");

		tv_dialog_user_center_camera
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Camera results come back with request code 100. The returned file is
						// kept in picFile because onActivityResult needs it.
						picFile = ImageUtils.getImageFromCamer(
								UserInfoActivity.this, 100);
						DialogManager.dismiss(headPhotoDialog);
					}
				});
		tv_dialog_user_center_local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageUtils.getImageFromPhoto(UserInfoActivity.this, 101);
				DialogManager.dismiss(headPhotoDialog);
			}
		});
		headPhotoDialog.findViewById(R.id.tv_dialog_user_center_cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogManager.dismiss(headPhotoDialog);
					}
				});
	}

	/** 退出登录确认对话框 */
	private void showExitDialog() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.delete_dialog);
		((TextView) window.findViewById(R.id.tv_title)).setText("确定要退出吗？");
		window.findViewById(R.id.tv_dialog_ok).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes Glide's photo cache directory so cached images, such as the
						// avatar, are not kept after logout.
						FileUtils.deleteDir(Glide
								.getPhotoCacheDir(UserInfoActivity.this));
						alertDialog.dismiss();

						AzkfApplication.getInstance();
						SharedPreferences sp = AzkfApplication.spUserInfo;
						// The phone number is read before the clear and written back afterwards,
						// so it is the only value that survives. The avatar URL is reset to empty,
						// so onStart will skip loading an image.
						String phone = sp.getString("phone", "");
						sp.edit().clear().commit();
						sp.edit().putString("phone", phone).commit();
						sp.edit().putString("user_headimg_url", "").commit();

						// Reports RESULT_OK to the caller and saves "Help" as true before the
						// screen closes.
						setResult(RESULT_OK);
						AzkfApplication.saveSharedPreferences("Help", true);
						finish();

					}
				});

		window.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera, gallery or crop, are ignored,
		// and the avatar chain stops there.
		if (resultCode == RESULT_OK) {// RESULT_OK=-1
			switch (requestCode) {
			case 100:
				// 相机拍摄
				uri = Uri.fromFile(picFile);
				ImageUtils.startPhotoZoom(this, uri, 103);
				break;
			case 101:
				// 相册获取
				if (data != null) {
					// 照片的原始资源地址
					uri = data.getData();
					ImageUtils.startPhotoZoom(this, uri, 103);
				}
				break;
			case 103:
				headBitmap = ImageUtils.getBitmapFromUri(uri, UserInfoActivity.this);
				progressDialog = DialogManager.createProgressDialog(this);
				progressDialog.show();
				// The upload runs off the main thread. This thread posts message 1 or 2 rather
				// than touching views directly.
				new Thread() {

					public void run() {
						try {
							// Uploads the file at the absolute path resolved from uri, with the
							// stored auth_key added as a query parameter.
							final String result = UploadFileUtils
									.post(MyBitmapUtils.getImageAbsolutePath(
											UserInfoActivity.this,uri),
											"https://app.example/member/modifyavatar?auth_key="
													+ AzkfApplication.getStringSharedPreferences("auth_key"));
							TResultWrapper<Object> resultWrapper = JSON
									.parseObject(result,
											new TypeReference<TResultWrapper<Object>>() {
											});
							TResult tResult = resultWrapper.getResult();
							// A result code of 0 means success. The new address is then read from
							// data.avatar.avatar_url, and a missing field throws JSONException,
							// which is reported as failure.
							if (tResult.getCode() == 0) {
								JSONObject obj = new JSONObject(result)
										.getJSONObject("data").getJSONObject(
												"avatar");
								avatar_url = obj.getString("avatar_url");
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(2);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
						} catch (IOException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
						} catch (RuntimeException e) {
							// fastjson 解析出错（非 JSON 回复）或空回复（解析为 null）
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
						}
					}
				}.start();
				break;
			}
		}
	}
}
