/*
 * Shows the user's account screen: login state, avatar and masked phone number read from shared
 * preferences, the size of the image disk cache, and entries that open further screens. Every tap
 * first checks the saved auth_key; without it any tap opens the login screen for a result instead
 * of its own action. changeUserInfo refreshes the header on each onResume and after a successful
 * return from a screen started with request code 0.
 */
package com.garrivex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.app.utils.FileUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FragmentMy extends FragmentBase implements View.OnClickListener {

	private TextView tv_login_action;
	private TextView tv_login_action_after;
	private TextView tv_app_cache_size;
	private CircleImageView circleImageView;
	private AzkfApplication azkfApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my, container, false);
	}

	@Override
	public void onViewCreated(final View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		azkfApplication = (AzkfApplication) getActivity().getApplication();
		circleImageView = (CircleImageView) rootView.findViewById(R.id.my_icon);

		tv_login_action = (TextView) rootView
				.findViewById(R.id.tv_login_action);
		tv_login_action_after = (TextView) rootView
				.findViewById(R.id.tv_login_action_after);
		tv_app_cache_size = (TextView) rootView
				.findViewById(R.id.tv_app_cache_size);
		tv_login_action.setOnClickListener(this);
		tv_login_action_after.setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action01).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action02).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action03).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action04).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action05).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action06).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action07).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_action08).setOnClickListener(this);
		rootView.findViewById(R.id.iv_xinfeng).setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the size of the image disk cache, measured again on every resume so a cleared
		// cache reads correctly.
		tv_app_cache_size.setText(FileUtils.showFileAvailable(Glide
				.getPhotoCacheDir(getActivity())));
		changeUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Login gate for every clickable view: an empty or missing auth_key sends any tap to the
		// login screen.
		String auth_key = AzkfApplication.getStringSharedPreferences(
				"auth_key");
		if (TextUtils.isEmpty(auth_key)) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 0);
			return;
		}
		switch (v.getId()) {
		// With a saved auth_key this text is normally hidden, but a tap on it still opens login.
		case R.id.tv_login_action:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_my_action01:
			// Started with request code 0 so a successful return refreshes the header through
			// onActivityResult.
			startActivityForResult(new Intent(getActivity(),
					UserInfoActivity.class), 0);
			break;
		case R.id.rl_my_action02:
			startActivity(MyDownLoadActivity.class);
			break;
		case R.id.rl_my_action03:
			startActivity(MyPingLunActivity.class);
			break;
		case R.id.rl_my_action04:
			startActivity(MyFavoriteActivity.class);
			break;
		case R.id.rl_my_action05:
			startActivity(MyZanActivity.class);
			break;
		case R.id.rl_my_action06:
			// Deletes the image cache directory and sets the label to zero directly rather than
			// measuring it again.
			FileUtils.deleteDir(Glide.getPhotoCacheDir(getActivity()));
			tv_app_cache_size.setText("0B");
			ToastUtils.showToast("已经清除");
			break;
		case R.id.rl_my_action07:
			startActivity(FeedBackActivity.class);
			break;
		case R.id.rl_my_action08:
			startActivity(AboutActivity.class);
			break;
		case R.id.iv_xinfeng:
			startActivity(MyMessageActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 0, used by both login and user info, refreshes the
		// header; other results are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 0:
			changeUserInfo();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the header from auth_key: logged in shows the phone text and the saved avatar,
	 * logged out shows the login text and the default icon.
	 */
	private void changeUserInfo() {
		String auth_key = AzkfApplication.getStringSharedPreferences(
				"auth_key");

		if (!TextUtils.isEmpty(auth_key)) {
			tv_login_action_after.setVisibility(View.VISIBLE);
			tv_login_action.setVisibility(View.GONE);
			String avatar_url = AzkfApplication
					.getStringSharedPreferences("user_headimg_url");
			// An empty avatar URL leaves whatever image the view already shows.
			if (!avatar_url.equals("")) {
				Glide.with(getActivity()).load(avatar_url).centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.crossFade().into(circleImageView);
			}
			String username = AzkfApplication
					.getStringSharedPreferences("phone");
			tv_login_action_after.setText(username);
			// An 11-character value keeps its first three and last four characters, e.g.
			// 12345678901 becomes 123****8901; any other length is shown unchanged.
			if (username.length() == 11) {
				tv_login_action_after.setText(username.substring(0, 3) + "****"
						+ username.substring(7, 11));
			}
		} else {
			tv_login_action.setVisibility(View.VISIBLE);
			tv_login_action_after.setVisibility(View.GONE);
			// Loading an empty URL fails at once, so the placeholder icon replaces any avatar left
			// from a previous login.
			Glide.with(getActivity()).load("").centerCrop()
			.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_icon).crossFade().into(circleImageView);
		}
	}

}
