/*
 * Starts MainActivity under Robolectric and checks its four tabs: the first tab is selected at
 * launch, each radio button shows its fragment, and each row of the logged-out me tab leads to
 * LoginActivity. start and tab are shared helpers for the other tab tests.
 */
package com.garrivex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

/** Starting the app on its tabs; the me tab while logged out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a tab and returns the root view of the fragment now shown. */
	static View tab(MainActivity activity, int radioId) {
		// The click swaps fragments through a transaction, and idling runs it before the container
		// is inspected.
		activity.findViewById(radioId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		View shown = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				// A second visible child fails the test, so the result is the one shown fragment
				// view, or null if none is visible.
				assertEquals(null, shown);
				shown = container.getChildAt(i);
			}
		}
		return shown;
	}

	@Test
	public void opensOnTheMagazinesTabAndEachTabOpens() {
		MainActivity activity = start();
		assertEquals("杂志", ((RadioButton) activity.findViewById(R.id.radio_button0)).getText());
		assertEquals(true, ((RadioButton) activity.findViewById(R.id.radio_button0)).isChecked());
		assertEquals(FragmentHome.class, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
		View home = tab(activity, R.id.radio_button0);
		int[] tabs = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		Class<?>[] fragments = { FragmentHomeTwo.class, FragmentVideos.class, FragmentMy.class };
		for (int i = 0; i < tabs.length; i++) {
			tab(activity, tabs[i]);
			assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
		}
		assertEquals("视频", ((TextView) tab(activity, R.id.radio_button2).findViewById(R.id.titleText)).getText());
		// assertSame shows the first tab's view is kept and shown again rather than rebuilt.
		assertSame(home, tab(activity, R.id.radio_button0));
	}

	@Test
	public void loggedOutMeRowsSendToLogin() {
		MainActivity activity = start();
		View me = tab(activity, R.id.radio_button3);
		assertEquals(View.VISIBLE, me.findViewById(R.id.tv_login_action).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.tv_login_action_after).getVisibility());
		int[] rows = { R.id.tv_login_action, R.id.rl_my_action01, R.id.rl_my_action02, R.id.rl_my_action03,
				R.id.rl_my_action04, R.id.rl_my_action05, R.id.rl_my_action06, R.id.rl_my_action07,
				R.id.rl_my_action08, R.id.iv_xinfeng };
		// getNextStartedActivity consumes the intent each click queues, so every iteration checks
		// its own.
		for (int row : rows) {
			me.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
