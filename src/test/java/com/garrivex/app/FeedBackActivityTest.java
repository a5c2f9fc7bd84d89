package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/** Feedback: refused when empty, sent to the server otherwise. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private FeedBackActivity submit(String opinion) {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((TextView) a.findViewById(R.id.et_opinion)).setText(opinion);
		a.findViewById(R.id.tv_submit).performClick();
		return a;
	}

	private static TextView button(FeedBackActivity a) {
		return (TextView) a.findViewById(R.id.tv_submit);
	}

	@Test
	public void emptyOpinionIsRefused() throws Exception {
		TestSupport.logIn();
		FeedBackActivity a = submit("  ");
		assertEquals(a.getString(R.string.text_no_opinion), ShadowToast.getTextOfLatestToast());
		assertTrue(button(a).isEnabled());
		assertFalse(a.isFinishing());
	}

	@Test
	public void servicePromptDialsItsNumber() {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		TextView prompt = (TextView) a.findViewById(R.id.tv_feedback_prompt);
		assertEquals("如有疑问，请拨打客服电话：400-800-1234", prompt.getText().toString());
		((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class)[0].onClick(prompt);
		assertEquals("tel:4008001234", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void sentOpinionReachesTheServerAndTheScreenCloses() throws Exception {
		TestSupport.logIn();
		FeedBackActivity a = submit("希望多一些骑行的文章");
		assertEquals("意见反馈", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		assertFalse(button(a).isEnabled());
		assertEquals(a.getString(R.string.text_submitting), button(a).getText().toString());
		waitUntil(a::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedOpinionGivesTheButtonBack() throws Exception {
		FeedBackActivity a = submit("没有登录时的意见");
		waitUntil(() -> button(a).isEnabled());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.text_submit_feedback), button(a).getText().toString());
		assertFalse(a.isFinishing());
	}
}
