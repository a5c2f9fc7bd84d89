/*
 * Drives the member profile screen (UserInfoActivity) and the screens it opens through
 * Robolectric. Each test checks what the views show and, where it matters, what the backend at
 * app.backend.example reports through a direct login call. Most tests first register and log in a
 * member of their own with freshMember, so nickname, password and avatar changes land on that
 * member. Screens are reached by tapping rows and rebuilding the started intent. Avatar changes
 * are driven by feeding results to the pick, capture and crop intents, and every network wait goes
 * through waitUntil because replies arrive on the main looper.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * Reads the whole body at url outside the app; used to compare an uploaded avatar's bytes with
	 * the bytes the test wrote.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Calls the backend directly, with path appended to its base, and parses the reply as JSON.
	 */
	private static JSONObject call(String path) throws Exception {
		return TestSupport.json("http://app.backend.example" + path);
	}

	/** Registers a new member at the stand-in and stores it as LoginActivity does; returns the phone. */
	private static String freshMember(String password) throws Exception {
		String phone = RegistActivityTest.freshPhone();
		// Registration needs an SMS code, so one is requested for the new phone here and read back
		// on the next line as the first code recorded for it.
		call("/sms/send?mobile=" + phone);
		call("/member/register?phone=" + phone + "&password=" + password + "&code=" + RegistActivityTest.codesSentTo(phone).get(0));
		// Stores phone, nickname, auth_key and avatar as LoginActivity would, so screens built
		// afterwards treat this member as logged in.
		TestSupport.logIn("phone=" + phone + "&password=" + password);
		return phone;
	}

	/**
	 * Returns the raw login reply; tests read its userinfo to confirm a change reached the server,
	 * or its result code and message to see a password accepted or refused.
	 */
	private static JSONObject login(String phone, String password) throws Exception {
		return call("/member/login?phone=" + phone + "&password=" + password);
	}

	/**
	 * Encodes a blank size-by-size RGB image as PNG; different sizes encode to different bytes,
	 * which lets the camera test tell the 60-pixel photo from the 30-pixel crop.
	 */
	private static byte[] png(int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Taps the row on from, checks that the started intent targets screen, and builds that screen
	 * from the very same intent so its extras reach it.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Taps the avatar row, then the dialog's camera (one) or gallery (two) entry; returns the intent it fired. */
	private static Intent chooseAvatar(UserInfoActivity a, int entry) {
		a.findViewById(R.id.rl_modfiy_usericon).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(entry).performClick();
		// Picking an entry must close the chooser dialog before the camera or gallery intent is
		// read.
		assertFalse(dialog.isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Plays the gallery path up to the crop: writes picture to a cache file, picks the gallery
	 * entry, returns that file's Uri as the pick result, and checks that the screen then asks to
	 * crop that same Uri. The caller answers the returned crop intent.
	 */
	private static Intent pickFromGallery(UserInfoActivity a, byte[] picture) throws Exception {
		File file = new File(a.getCacheDir(), "picked.png");
		Files.write(file.toPath(), picture);
		Intent pick = chooseAvatar(a, R.id.tv_dialog_user_center_two);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A RESULT_OK carrying the file's Uri as data is what a gallery app returns for the picked
		// image.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(file), crop.getData());
		return crop;
	}

	private static void setText(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void showsThePhoneAndTheNickname() throws Exception {
		TestSupport.logIn();
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The stored phone 13800138000 is shown as its first three digits, four asterisks and its
		// last four: 138****8000.
		assertEquals("138****8000", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("测试读者", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void aChangedNicknameIsShownOnReturn() throws Exception {
		String phone = freshMember("pass_123");
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		ChangeNickActivity nick = open(c.get(), R.id.rl_modfiy_nickname, ChangeNickActivity.class);
		// A new member's nickname starts as a fixed prefix plus the phone's last four digits; for
		// an 11-digit phone, substring(7) yields characters 8 to 11.
		assertEquals("用户" + phone.substring(7), ((EditText) nick.findViewById(R.id.et_input_content)).getText().toString());
		setText(nick, R.id.et_input_content, "新的昵称");
		nick.findViewById(R.id.tv_submit).performClick();
		waitUntil(nick::isFinishing);
		// Pause then resume drives the screen through onResume, where the new nickname must appear
		// without rebuilding the activity.
		c.pause().resume();
		assertEquals("新的昵称", ((TextView) c.get().findViewById(R.id.tv_nickname)).getText().toString());
		// The server must hold the new nickname too, not just the local preferences.
		assertEquals("新的昵称", login(phone, "pass_123").getJSONObject("data").getJSONObject("userinfo").getString("nickname"));
	}

	@Test
	public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
		String phone = freshMember("pass_123");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		ChangePasswordActivity change = open(a, R.id.rl_modfiy_password, ChangePasswordActivity.class);
		setText(change, R.id.et_input_old_password, "pass_123");
		setText(change, R.id.et_input_new_password, "pass_456");
		setText(change, R.id.et_input_new_repeat_password, "pass_456");
		change.findViewById(R.id.tv_submit).performClick();
		waitUntil(change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// A fresh LoginActivity gets only the new password typed; the phone field is left as the
		// screen fills it from preferences.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(login, R.id.et_input_password, "pass_456");
		login.findViewById(R.id.tv_login_action).performClick();
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The old password must now be refused by the server with its wrong-credentials message.
		assertEquals("手机号或密码错误", login(phone, "pass_123").getJSONObject("result").getString("message"));
	}

	@Test
	public void aWrongOldAShortOrAMismatchedPasswordIsRefused() throws Exception {
		String phone = freshMember("pass_123");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Each row holds the old, new and repeated password and the toast expected: a wrong old
		// password, a three-character new one, and a repeat that differs by one character each
		// bring their own message.
		String[][] cases = { { "pass_12", "pass_456", "pass_456", "原密码错误" },
				{ "pass_123", "p_4", "p_4", change.getString(R.string.password_length) },
				{ "pass_123", "pass_456", "pass_457", change.getString(R.string.password_disagree) } };
		for (String[] c : cases) {
			// Clearing toasts keeps a message from an earlier row from satisfying the wait for
			// this row.
			ShadowToast.reset();
			setText(change, R.id.et_input_old_password, c[0]);
			setText(change, R.id.et_input_new_password, c[1]);
			setText(change, R.id.et_input_new_repeat_password, c[2]);
			change.findViewById(R.id.tv_submit).performClick();
			waitUntil(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of the refusals may close the screen, and the original password must still log in
		// with result code 0.
		assertFalse(change.isFinishing());
		assertEquals(0, login(phone, "pass_123").getJSONObject("result").getIntValue("code"));
	}

	@Test
	public void aGalleryPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
		String phone = freshMember("pass_123");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		byte[] picture = png(40);
		// Answering the crop with RESULT_OK and no data starts the upload; the wait ends on the
		// success toast.
		shadowOf(a).receiveResult(pickFromGallery(a, picture), Activity.RESULT_OK, null);
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = AzkfApplication.getStringSharedPreferences("user_headimg_url");
		// The stored avatar becomes a server URL of the form avatar-<digits>.png; the bytes behind
		// it must equal the uploaded PNG, and the login reply must carry the same URL.
		assertTrue(avatar, avatar.matches("http://api.journal-app.example/statics/avatar-\\d+\\.png"));
		assertArrayEquals(picture, fetch(avatar));
		assertEquals(avatar, login(phone, "pass_123").getJSONObject("data").getJSONObject("userinfo").getString("avatar"));
	}

	@Test
	public void aTakenPhotoIsCroppedInPlaceAndTheCropIsUploaded() throws Exception {
		freshMember("pass_123");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		Intent capture = chooseAvatar(a, R.id.tv_dialog_user_center_one);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names the file the camera should write; the test writes a 60-pixel
		// PNG there in the camera's place.
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(photo.getPath()).toPath(), png(60));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The crop reads from and writes to that same Uri, so its output overwrites the photo in
		// place.
		assertEquals(photo, crop.getData());
		assertEquals(photo, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		byte[] cropped = png(30);
		// Overwriting the file with a 30-pixel PNG plays the crop's output; the fetched avatar
		// must equal these bytes, not the 60-pixel photo.
		Files.write(new File(photo.getPath()).toPath(), cropped);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(cropped, fetch(AzkfApplication.getStringSharedPreferences("user_headimg_url")));
	}

	@Test
	public void aRefusedUploadKeepsTheOldAvatar() throws Exception {
		// An auth_key the server does not accept makes the upload fail, and the stored avatar URL
		// must stay as it was.
		AzkfApplication.saveSharedPreferences("auth_key", "expired");
		AzkfApplication.saveSharedPreferences("user_headimg_url", "http://api.journal-app.example/statics/avatar.png");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		shadowOf(a).receiveResult(pickFromGallery(a, png(40)), Activity.RESULT_OK, null);
		waitUntil(() -> "上传失败 请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://api.journal-app.example/statics/avatar.png", AzkfApplication.getStringSharedPreferences("user_headimg_url"));
	}

	@Test
	public void anUploadAnsweredWithAnErrorPageFails() throws Exception {
		// '%zz' is no escape, so the server answers its 400 page, which is not JSON
		AzkfApplication.saveSharedPreferences("auth_key", "%zz");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		shadowOf(a).receiveResult(pickFromGallery(a, png(40)), Activity.RESULT_OK, null);
		waitUntil(() -> "上传失败 请重试".equals(ShadowToast.getTextOfLatestToast()));
		// Whatever dialog was shown last must be closed once the failure is reported, so nothing
		// is left showing over the screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logOutAsksThenClearsTheMemberButKeepsThePhone() throws Exception {
		TestSupport.logIn();
		// FragmentMy is hosted in a bare FragmentActivity so that UserInfoActivity's result can be
		// fed back to the tab's host.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentMy tab = new FragmentMy();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Idling runs the fragment commit, so the tab's view exists before its row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tab.getView().findViewById(R.id.rl_my_action01).performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		// The profile screen is built from the intent the tab started, so the result later handed
		// to the host matches that request.
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
		a.findViewById(R.id.tv_exit).performClick();
		Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
		ask.findViewById(R.id.tv_dialog_cancle).performClick();
		// Cancelling must close the question and leave the screen open.
		assertFalse(ask.isShowing() || a.isFinishing());
		a.findViewById(R.id.tv_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_ok).performClick();
		assertTrue(a.isFinishing());
		// Confirming clears the auth_key and nickname but keeps the phone, which the next
		// LoginActivity then fills in.
		assertEquals("", AzkfApplication.getStringSharedPreferences("auth_key"));
		assertEquals("", AzkfApplication.getStringSharedPreferences("user_nickname"));
		assertEquals("13800138000", AzkfApplication.getStringSharedPreferences("phone"));
		// Handing the profile's result code to the host lets the tab return to its logged-out
		// state: login button visible, logged-in block gone.
		shadowOf(host).receiveResult(opened, shadowOf(a).getResultCode(), null);
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_login_action).getVisibility());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.tv_login_action_after).getVisibility());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.et_input_phone)).getText().toString());
	}
}
