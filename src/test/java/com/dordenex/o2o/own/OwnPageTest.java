package com.dordenex.o2o.own;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.utils.KeyUtils;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs O1 (mine page), O7 (log out) and O9 (about us), from the mine tab.
 */
public class OwnPageTest extends AppHarness {

	/** O1: name, phone and the apply entry come from the server; the entry opens the service hub. */
	@Test
	public void minePageShowsUserAndOpensServiceHub() throws Exception {
		MainActivity main = mineTab("13900000002");
		final TextView apply = (TextView) main.findViewById(R.id.tv_apply);
		waitFor(() -> "管理我的服务".equals(apply.getText().toString()));
		final String uname = user("13900000002").getString("uname");
		waitFor(() -> uname.equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("13900000002", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());

		Intent own = clickForActivity(main, R.id.tv_apply);
		assertEquals(OwnActivity.class.getName(), own.getComponent().getClassName());
		assertEquals(2, own.getIntExtra("current_fragment", -1));
		assertEquals(1, own.getIntExtra("review_status", -1));
	}

	/** O7: log out from the profile; Back on the login screen goes home; log in again. */
	@Test
	public void logOutOpensLoginAndBackGoesHome() throws Exception {
		MainActivity main = mineTab("13800000001");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.ll_own_info))
				.setup().get();
		click(own, R.id.tv_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出当前的登陆帐号吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> own.isFinishing());
		assertTrue(main.isFinishing());
		assertFalse(own.getSharedPreferences("THINK_O2O", Context.MODE_PRIVATE).getBoolean("has_login", true));
		assertNull(AppContants.OAUCH_TOKEN_VALUE);

		Intent loginIntent = shadowOf(own).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, home).setup();

		// Logging in again brings the user back on the mine tab.
		MainActivity again = mineTab("13800000001");
		assertEquals("13800000001", ((TextView) again.findViewById(R.id.tv_phone)).getText().toString());
		assertTrue(again.getSharedPreferences("THINK_O2O", Context.MODE_PRIVATE).getBoolean("has_login", false));
	}

	/** O9: about us shows the server's text. */
	@Test
	public void aboutUsShowsServerText() throws Exception {
		MainActivity main = mineTab("13800000001");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.tv_about))
				.setup().get();
		final TextView copyright = (TextView) own.findViewById(R.id.fragment_about_copyright);
		waitFor(() -> copyright.getText().length() > 0);
		assertEquals("Copyright © 2015 到家服务", copyright.getText().toString());
		assertTrue(((TextView) own.findViewById(R.id.fragment_about_title)).getText().toString().startsWith("到家服务"));
		assertTrue(((TextView) own.findViewById(R.id.fragment_about_content)).getText().toString().contains("400-800-1234"));
	}

	/** Logs in and opens the mine tab, as a user does. */
	static MainActivity mineTab(String phone) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(phone)).setup().get();
		click(main, R.id.tab3);
		return main;
	}

	/** The server's record of the user with this phone. */
	static JSONObject user(String phone) throws Exception {
		JSONArray users = serverList("users");
		for (int i = 0; i < users.length(); i++) {
			if (phone.equals(users.getJSONObject(i).getString("login"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Clicks a view as a user does who has not tapped for a while: MainActivity drops a click that
	 * comes within 500 ms of the one before, and the clock of each test starts anew.
	 */
	static void tap(android.app.Activity activity, int id) throws Exception {
		Field last = KeyUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		click(activity, id);
	}

	/** Clicks a view of the activity and returns the activity it starts. */
	static Intent clickForActivity(android.app.Activity activity, int id) throws Exception {
		tap(activity, id);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
