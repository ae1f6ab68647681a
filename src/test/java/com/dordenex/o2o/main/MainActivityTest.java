/*
 * Walks MainActivity's bottom tabs. As a guest, the orders tab starts LoginActivity with request
 * 0. After login, each tab makes its fragment the current one, and the home fragment is hidden
 * rather than removed. Back raises a confirmation dialog, and only its positive button finishes
 * the activity.
 */
package com.dordenex.o2o.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.home.HomeFragment;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.merchant.list.MerchantListFragment;
import com.dordenex.o2o.order.list.OrderListFragment;
import com.dordenex.o2o.own.OwnFragment;

import org.junit.Test;

/** S3: the four bottom tabs (orders and mine after login) and Back asking to exit. */
public class MainActivityTest extends AppHarness {

	@Test
	public void tabsShowTheirPagesAndBackExits() throws Exception {
		// Without a login the orders tab opens the login screen.
		MainActivity guest = start(firstStart());
		click(guest, R.id.tab2);
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, login.getIntExtra("request", -1));

		MainActivity main = start(login("13800000001"));
		// The service-people tab is labelled 服务人员 in its tabText view.
		assertEquals("服务人员", text(main.findViewById(R.id.tab1), R.id.tabText));
		Fragment home = main.getCurrentFragment();
		assertTrue(home instanceof HomeFragment);
		click(main, R.id.tab1);
		shown(main, MerchantListFragment.class);
		// Switching tabs hides the home fragment instead of replacing it.
		assertTrue(home.isHidden());
		click(main, R.id.tab0);
		// assertSame proves that tab0 shows the same home instance again rather than a new one.
		assertSame(home, shown(main, HomeFragment.class));
		click(main, R.id.tab2);
		shown(main, OrderListFragment.class);
		click(main, R.id.tab3);
		shown(main, OwnFragment.class);

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit dialog is a DialogFragment whose commit runs on the main looper, so it can only
		// be found by tag after idling.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertEquals("您确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// Back alone must not finish the activity; only the confirm does.
		assertFalse(main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/** The tab's page is on screen and is the one the activity sends requests and replies to. */
	private static Fragment shown(MainActivity main, Class<?> page) {
		// The check is by exact class, then that the fragment is added and not hidden.
		Fragment current = main.getCurrentFragment();
		assertEquals(page, current.getClass());
		assertTrue(current.isAdded() && !current.isHidden());
		return current;
	}
}
