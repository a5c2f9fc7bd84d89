/*
 * Hosts FragmentMy in a bare FragmentActivity and checks the logged-in member view: masked phone,
 * the avatar loaded through Glide, the image cache size and its clearing, the screen each row
 * opens, and the update after a login result. Tests that need a member call TestSupport.logIn
 * before show, so the state is in place before the view is built. The last test instead logs in
 * between the click and the result it delivers.
 */
package com.garrivex.app;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
public class FragmentMyLoggedInTest {

	private FragmentActivity host;
	private View root;

	/** Glide outlives Robolectric's app between tests; a fresh one so earlier tests' loads can't hold this one's. */
	@Before
	public void freshGlide() throws Exception {
		// tearDown is private, so it is invoked through reflection with a null instance as a
		// static method.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
	}

	/** Hosts the me tab in a bare activity, as MainActivity does. */
	private void show() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentMy fragment = new FragmentMy();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Idling runs the committed transaction, so the fragment's view exists before getView is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		root = fragment.getView();
	}

	private TextView text(int id) {
		return root.findViewById(id);
	}

	static boolean showsLoadedPicture(ImageView view) {
		Drawable d = view.getDrawable();
		// A crossfade leaves the loaded picture as layer 1 of a TransitionDrawable, with the
		// placeholder as layer 0.
		if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
		// a picture from Glide's memory cache comes wrapped in a SquaringDrawable
		return d != null && d.getCurrent() instanceof GlideBitmapDrawable;
	}

	@Test
	public void showsTheMaskedPhoneAndTheAvatar() throws Exception {
		TestSupport.logIn();
		show();
		assertEquals(View.VISIBLE, text(R.id.tv_login_action_after).getVisibility());
		assertEquals("138****8000", text(R.id.tv_login_action_after).getText().toString());
		assertEquals(View.GONE, text(R.id.tv_login_action).getVisibility());
		// The avatar loads asynchronously, so the test waits for it instead of asserting at once.
		waitUntil(() -> showsLoadedPicture(root.findViewById(R.id.my_icon)));
	}

	@Test
	public void showsTheImageCacheSizeAndClearsIt() throws Exception {
		TestSupport.logIn();
		File cached = new File(Glide.getPhotoCacheDir(AzkfApplication.getInstance()), "cached.0");
		// 2048 zero bytes in Glide's photo cache directory; the tab shows 2048 / 1024 = 2.00KB.
		Files.write(cached.toPath(), new byte[2048]);
		show();
		assertEquals("2.00KB", text(R.id.tv_app_cache_size).getText().toString());
		// While logged in, row 06 clears the cache: the label drops to 0B and the file is deleted.
		root.findViewById(R.id.rl_my_action06).performClick();
		assertEquals("0B", text(R.id.tv_app_cache_size).getText().toString());
		assertEquals("已经清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		TestSupport.logIn();
		show();
		// rows and screens are parallel arrays, and row i must open screens[i]; row 06 is left out
		// because it clears the cache instead.
		int[] rows = { R.id.rl_my_action01, R.id.rl_my_action02, R.id.rl_my_action03, R.id.rl_my_action04,
				R.id.rl_my_action05, R.id.rl_my_action07, R.id.rl_my_action08, R.id.iv_xinfeng };
		Class<?>[] screens = { UserInfoActivity.class, MyDownLoadActivity.class, MyPingLunActivity.class,
				MyFavoriteActivity.class, MyZanActivity.class, FeedBackActivity.class, AboutActivity.class,
				MyMessageActivity.class };
		for (int i = 0; i < rows.length; i++) {
			root.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggingInFromTheTabShowsTheMemberOnReturn() throws Exception {
		show();
		// While logged out, the same row 06 opens LoginActivity instead of clearing the cache.
		root.findViewById(R.id.rl_my_action06).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.logIn();
		// Delivering RESULT_OK for that login intent makes the already-built view show the member;
		// no new fragment or view is created.
		shadowOf(host).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals("138****8000", text(R.id.tv_login_action_after).getText().toString());
		assertEquals(View.GONE, text(R.id.tv_login_action).getVisibility());
	}
}
