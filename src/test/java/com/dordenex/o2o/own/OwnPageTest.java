package com.dordenex.o2o.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.home.AbstractHomeFragment;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs O1 (mine page), O7 (log out) and O9 (about us), from the mine tab.
 */
public class OwnPageTest extends AppHarness {

	/** O1: name, phone and the apply entry come from the server; the entry opens the service hub. */
	@Test
	public void minePageShowsUserAndOpensServiceHub() throws Exception {
		MainActivity main = mineTab("13900000002");
		waitFor(() -> "管理我的服务".equals(text(main, R.id.tv_apply)));
		final String uname = record("users", "login", "13900000002").getString("uname");
		waitFor(() -> uname.equals(text(main, R.id.tv_name)));
		assertEquals("13900000002", text(main, R.id.tv_phone));

		Intent own = clickForActivity(main, R.id.tv_apply);
		assertEquals(OwnActivity.class.getName(), own.getComponent().getClassName());
		assertEquals(2, own.getIntExtra("current_fragment", -1));
		assertEquals(1, own.getIntExtra("review_status", -1));
	}

	/** O1: a failed status answer that comes after the user has left is dropped. */
	@Test
	public void statusAfterLeavingIsDropped() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, login("13800000016")).setup();
		// The home page has loaded.
		waitFor(() -> busy(MainActivity.class) == 0 && busy(AbstractHomeFragment.class) == 0);
		// The server no longer takes the session, so the status request fails.
		record("users", "login", "13800000016").put("oauth_token_secret", "expired");
		synchronized (ApiFactory.getInstance()) {
			click(home.get(), R.id.tab3);
			waitFor(() -> busy(OwnFragment.class) == 1);
			leave(home);
		}
		waitFor(() -> busy(OwnFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** O7: log out from the profile; Back on the login screen goes home; log in again. */
	@Test
	public void logOutOpensLoginAndBackGoesHome() throws Exception {
		MainActivity main = mineTab("13800000001");
		OwnActivity own = start(clickForActivity(main, R.id.ll_own_info));
		click(own, R.id.tv_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出当前的登陆帐号吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> own.isFinishing());
		assertTrue(main.isFinishing());
		assertFalse(own.getSharedPreferences("THINK_O2O", Context.MODE_PRIVATE).getBoolean("has_login", true));
		assertNull(AppContants.OAUTH_TOKEN_VALUE);

		Intent loginIntent = shadowOf(own).getNextStartedActivity();
		LoginActivity login = start(loginIntent);
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		start(home);

		// Logging in again brings the user back on the mine tab.
		MainActivity again = mineTab("13800000001");
		assertEquals("13800000001", text(again, R.id.tv_phone));
		assertTrue(again.getSharedPreferences("THINK_O2O", Context.MODE_PRIVATE).getBoolean("has_login", false));
	}

	/** O9: about us shows the server's text. */
	@Test
	public void aboutUsShowsServerText() throws Exception {
		MainActivity main = mineTab("13800000001");
		OwnActivity own = start(clickForActivity(main, R.id.tv_about));
		waitFor(() -> text(own, R.id.fragment_about_copyright).length() > 0);
		assertEquals("Copyright © 2015 到家服务", text(own, R.id.fragment_about_copyright));
		assertTrue(text(own, R.id.fragment_about_title).startsWith("到家服务"));
		assertTrue(text(own, R.id.fragment_about_content).contains("400-800-1234"));
	}

	/** Logs in and opens the mine tab, as a user does. */
	static MainActivity mineTab(String phone) throws Exception {
		MainActivity main = start(login(phone));
		click(main, R.id.tab3);
		return main;
	}
}
