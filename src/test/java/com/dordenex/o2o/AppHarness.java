package com.dordenex.o2o;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.daldavio.o2o.R;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.login.LoginActivity;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the app's tests and of the start: one stand-in server for the whole run, a clean login
 * state for each test, and waiting on the paused main looper until a reply shows.
 */
@RunWith(O2OTestRunner.class)
public abstract class AppHarness {

	public static synchronized StubServer server() throws Exception {
		if (StubServer.running == null) {
			StubServer.start(StubServer.PORT);
		}
		return StubServer.running;
	}

	@Before
	public void startServer() throws Exception {
		server();
		AppContants.IS_LOGINED = false;
		AppContants.LOGIN_USER_UID = AppContants.LOGIN_USER_ROLE = "";
		AppContants.OAUCH_TOKEN_VALUE = AppContants.OAUCH_TOKEN_SECRET_VALUE = "";
		ThinkO2O.my = null;
		// The cities the app starts with (a test may have located or picked another).
		AppContants.DINGWEI_CITY = AppContants.CURRENT_CITY = "北京市";
	}

	/**
	 * A copy of one list of the server's state (a key of seed.json). The server's org.json classes
	 * live outside the sandbox, so its lists are reached by reflection and copied as text.
	 */
	public static JSONArray serverList(String name) throws Exception {
		while (true) {
			try {
				return new JSONArray(stateList(name).toString());
			} catch (java.util.ConcurrentModificationException e) {
				// The server's thread changed the list while it was copied: copy it again.
			}
		}
	}

	/** Adds a record, given as JSON text, to one list of the server's state. */
	public static void addToServer(String name, String json) throws Exception {
		Object list = stateList(name);
		Class<?> record = list.getClass().getClassLoader().loadClass("org.json.JSONObject");
		list.getClass().getMethod("put", Object.class).invoke(list, record.getConstructor(String.class).newInstance(json));
	}

	/** Removes the records whose key holds value from one list of the server's state. */
	public static void removeFromServer(String name, String key, String value) throws Exception {
		Object list = stateList(name);
		for (int i = (Integer) list.getClass().getMethod("length").invoke(list) - 1; i >= 0; i--) {
			Object record = list.getClass().getMethod("get", int.class).invoke(list, i);
			if (value.equals(record.getClass().getMethod("optString", String.class).invoke(record, key))) {
				list.getClass().getMethod("remove", int.class).invoke(list, i);
			}
		}
	}

	private static Object stateList(String name) throws Exception {
		return server().state.getClass().getMethod("list", String.class).invoke(server().state, name);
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
		// As a user's tap does, the field takes the focus first (the login screen reads it).
		shadowOf(activity).setCurrentFocus(activity.findViewById(id));
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lifts a finger off a title bar view's right icon (CustomTextView acts on that, not on a click). */
	public static void tapRightIcon(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getRight() - 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as Android does, from the manifest's launcher, and returns the screen it opens. */
	public static Intent launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity launcher = start(launch);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The first start of the app up to the main screen: the launcher, then the guide's last page. */
	public static Intent firstStart() throws Exception {
		Activity guide = start(launch());
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2);
		return shadowOf(guide).getNextStartedActivity();
	}

	/** Creates and shows the activity that an intent names, as Android does for startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// An activity-alias (as WeChat names the pay result screen) stands for its target.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		String name = info.targetActivity != null ? info.targetActivity : info.name;
		return (T) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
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
