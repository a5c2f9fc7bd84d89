/*
 * Tests registration: field-check toasts, sending SMS codes with a countdown, and a full
 * register-then-login round trip. JUnit builds a new instance per test, so each test gets its own
 * RegistActivity from the field initializer. Sent codes are read back from the outbox file named
 * by the standin.outbox system property, where each line is a phone, a space, then the code.
 * Phones are random per test, so lines from other tests do not match.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	private final RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();

	static String freshPhone() {
		// "15" plus nine zero-padded digits always gives 11 digits; for example, nextInt returning
		// 42 gives "15000000042".
		return "15" + String.format("%09d", new Random().nextInt(1_000_000_000));
	}

	/** Codes the stand-in's SMS outbox holds for this phone, oldest first. */
	static List<String> codesSentTo(String phone) throws Exception {
		// substring(12) skips the 11-digit phone and its space, so it fits only 11-digit phones
		// such as those from freshPhone.
		return Files.readAllLines(Paths.get(System.getProperty("standin.outbox"))).stream()
				.filter(l -> l.startsWith(phone + " ")).map(l -> l.substring(12)).collect(Collectors.toList());
	}

	static void fill(Activity a, String phone, String code, String password) {
		((EditText) a.findViewById(R.id.et_input_phone)).setText(phone);
		// A null code leaves the code field as it was.
		if (code != null) ((EditText) a.findViewById(R.id.et_input_yzm)).setText(code);
		((EditText) a.findViewById(R.id.et_input_password)).setText(password);
	}

	private void sendCode(String phone) throws Exception {
		((EditText) activity.findViewById(R.id.et_input_phone)).setText(phone);
		activity.findViewById(R.id.tv_get_verify).performClick();
		// The sent toast appears only after the reply, so returning means the request went
		// through.
		waitUntil(() -> "已经发送 请检查手机".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phoneChecksAndPasswordRuleShowTheirToasts() {
		// Each case fills in code "123456" and an empty password, so the loop walks the checks in
		// order down to the password one.
		String[][] cases = { { "", "请输入注册的手机号" }, { "1380013800", "手机号码不足11位" },
				{ "12800138000", "手机号码格式不正确" }, { "13800138000", "请输入密码" } };
		for (String[] c : cases) {
			fill(activity, c[0], "123456", "");
			activity.findViewById(R.id.tv_regist_action).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// The hyphen breaks the password rule.
		fill(activity, "13800138000", "123456", "abc-123");
		activity.findViewById(R.id.tv_regist_action).performClick();
		assertEquals("密码由6-18位字母、数字、下划线组成，不能包含其他特殊字符", ShadowToast.getTextOfLatestToast());
		// The get-code button runs the same phone-length check.
		fill(activity, "1380013800", null, "");
		activity.findViewById(R.id.tv_get_verify).performClick();
		assertEquals("手机号码不足11位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getCodeSendsSmsAndCountdownBlocksASecondSend() throws Exception {
		String phone = freshPhone();
		sendCode(phone);
		TextView button = activity.findViewById(R.id.tv_get_verify);
		assertTrue(button.getText().toString().endsWith("秒后重新获取"));
		// The phone field stops being focusable while the countdown runs.
		assertFalse(activity.findViewById(R.id.et_input_phone).isFocusable());
		button.performClick();
		// Advancing the main looper 58 seconds keeps the countdown running, so the tap after it
		// must still be ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		button.performClick();
		// The pause gives any stray request time to reach the outbox before it is counted.
		Thread.sleep(500);
		assertEquals(1, codesSentTo(phone).size());
		// Two more seconds make 60 in all, which ends the countdown and resets the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("重新获取", button.getText().toString());
		// Clearing the toasts lets sendCode's wait see a new toast instead of the old matching
		// one.
		ShadowToast.reset();
		sendCode(phone);
		assertEquals(2, codesSentTo(phone).size());
	}

	@Test
	public void tapsBeforeTheReplySendOneCode() throws Exception {
		String phone = freshPhone();
		((EditText) activity.findViewById(R.id.et_input_phone)).setText(phone);
		activity.findViewById(R.id.tv_get_verify).performClick();
		// The second tap comes before the reply, and the outbox must still get only one code.
		activity.findViewById(R.id.tv_get_verify).performClick();
		waitUntil(() -> "已经发送 请检查手机".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(500);
		assertEquals(1, codesSentTo(phone).size());
	}

	@Test
	public void registeringWithTheRightCodeReturnsToLoginWhichLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_regist_action).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), started.getComponent().getClassName());
		String phone = freshPhone();
		sendCode(phone);
		// Registration is driven on this test's own activity, not the one the intent above would
		// start.
		fill(activity, phone, codesSentTo(phone).get(0), "new_pass1");
		activity.findViewById(R.id.tv_regist_action).performClick();
		waitUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result is delivered to the login screen by hand. Login then fills in the phone and
		// password and logs in.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertEquals(phone, ((EditText) login.findViewById(R.id.et_input_phone)).getText().toString());
		assertEquals("new_pass1", ((EditText) login.findViewById(R.id.et_input_password)).getText().toString());
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(phone, AzkfApplication.getStringSharedPreferences("phone"));
		// The default nickname is 用户 plus the phone's last four digits; for example, 15000000042
		// gives 用户0042.
		assertEquals("用户" + phone.substring(7), AzkfApplication.getStringSharedPreferences("user_nickname"));
	}

	@Test
	public void aWrongCodeShowsTheServersMessage() throws Exception {
		String phone = freshPhone();
		sendCode(phone);
		// Picks a code that always differs from the one actually sent.
		String wrong = codesSentTo(phone).get(0).equals("000000") ? "000001" : "000000";
		fill(activity, phone, wrong, "new_pass1");
		activity.findViewById(R.id.tv_regist_action).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
