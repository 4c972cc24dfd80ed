/*
 * Checks LoginActivity against accounts registered through AppTestBase. A good login finishes into
 * MainActivity and stores the profile, while an empty name or a wrong password keeps the screen
 * open and the user logged out. The login helper builds the screen, fills both fields and taps the
 * button, and leaves any waiting to the caller. A last test pulls down the list in FollowFragment
 * and checks that the refresh ends.
 */
package com.solvonor.bride.login;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.common.Constants;
import com.solvonor.bride.login.activity.FollowFragment;
import com.solvonor.bride.login.activity.LoginActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

	private LoginActivity login(String name, String pwd) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_name)).setText(name);
		((EditText) activity.findViewById(R.id.login_password)).setText(pwd);
		activity.findViewById(R.id.login_in_bt).performClick();
		return activity;
	}

	@Test
	public void loginSavesTheProfileAndOpensMain() throws Exception {
		final String knum = registerUser("13800000001", "secret1");
		final LoginActivity activity = login("13800000001", "secret1");
		// Login answers asynchronously, so the finish of the screen marks the end of the whole
		// flow.
		waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(InfoUtil.isLogin());
		assertEquals(knum, InfoUtil.getKnum());
		assertEquals("13800000001", InfoUtil.getMobile());
		// the chat service is logged in to as well
		waitFor(() -> knum.equals(EMChatManager.getInstance().getCurrentUser()));
		// the preferences file does not hold the password
		assertFalse(activity.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, 0).getAll().containsValue("secret1"));
	}

	@Test
	public void emptyNameOrWrongPasswordIsRefused() throws Exception {
		// The empty name is refused before any request, so its toast is checked at once.
		login("", "secret1");
		assertEquals("亲，用户名不能为空！", ShadowToast.getTextOfLatestToast());

		registerUser("13800000002", "secret1");
		final LoginActivity activity = login("13800000002", "wrong-pass");
		// The wrong password is refused by the server, so the toast is waited for.
		waitFor(() -> "用户名不存在或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertFalse(InfoUtil.isLogin());
	}

	@Test
	public void pullingTheFollowedPostsStopsTheSpinner() throws Exception {
		FollowFragment a = Robolectric.buildActivity(FollowFragment.class).setup().get();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
		long t = SystemClock.uptimeMillis();
		// A finger down at y 10, then twenty moves from y 30 to y 600 in 30 px steps, make the
		// pull gesture. Each move is timed y ms after the down.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The toast and the stopped spinner are checked right after the moves, with no wait.
		assertEquals("刷新", ShadowToast.getTextOfLatestToast());
		assertFalse(swipe.isRefreshing());
	}
}
