package com.dordenex.o2o;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.daldavio.o2o.R;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.login.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Base of the app's tests and of the start: one stand-in server for the whole run, a clean login
 * state for each test, and waiting on the paused main looper until a reply shows.
 */
@RunWith(O2OTestRunner.class)
public abstract class AppHarness {

	private static StubServer server;

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(StubServer.PORT);
		}
		return server;
	}

	@Before
	public void startServer() throws Exception {
		server();
		AppContants.IS_LOGINED = false;
		AppContants.LOGIN_USER_UID = AppContants.LOGIN_USER_ROLE = "";
		AppContants.OAUCH_TOKEN_VALUE = AppContants.OAUCH_TOKEN_SECRET_VALUE = "";
		ThinkO2O.my = null;
	}

	/** Runs the main looper's work until done answers true, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen (job S9) with the SMS code that the server sent. */
	public static Intent login(final String phone) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.ed_phoneNum, phone);
		server().state.codes.remove(phone);
		click(login, R.id.tv_verifyNum);
		waitFor(() -> server().state.codes.get(phone) != null);
		type(login, R.id.ed_verifyNum, String.valueOf(server().state.codes.get(phone)));
		click(login, R.id.tv_login);
		final Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
		return main[0];
	}
}
