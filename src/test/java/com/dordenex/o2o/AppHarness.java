package com.dordenex.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.own.CardMediaStore;
import com.dordenex.o2o.utils.KeyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Module;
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
		AppContants.OAUTH_TOKEN_VALUE = AppContants.OAUTH_TOKEN_SECRET_VALUE = "";
		ThinkO2O.my = null;
		// The cities the app starts with (a test may have located or picked another).
		AppContants.DINGWEI_CITY = AppContants.CURRENT_CITY = "北京市";
		// No product or contact of an earlier booking.
		AppContants.ORDER_PRODUCT = null;
		AppContants.SELECTED_ORDER = null;
		AppContants.ORDER_SUBSCRIBE_USER_NAME = AppContants.ORDER_SUBSCRIBE_USER_PHONE = "";
		AppContants.ORDER_SUBSCRIBE_TIME = AppContants.ORDER_SUBSCRIBE_ADDRESS = AppContants.ORDER_SUBSCRIBE_COUPON = "";
		// No picture picked yet, and a card in the phone with the media store over it.
		BitmapHelper.imagePaths.clear();
		BitmapHelper.bmp.clear();
		BitmapHelper.nextDecodeIndex = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CardMediaStore.install();
		crashes.clear();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			crashes.add(e);
		});
	}

	/** What the app's threads threw and did not catch: on a device, each would end the app. */
	public static final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();

	/** Whether a thread threw out of code of cls (or of its inner classes). */
	public static boolean crashedIn(Class<?> cls) {
		for (Throwable e : crashes) {
			for (StackTraceElement frame : e.getStackTrace()) {
				if (frame.getClassName().startsWith(cls.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The live threads that run code of cls (or of its inner classes). */
	public static Set<Thread> threadsIn(Class<?> cls) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(cls.getName()) || frame.getClassName().startsWith(cls.getName() + "$")) {
					threads.add(thread.getKey());
				}
			}
		}
		return threads;
	}

	/**
	 * Moves the clock on, a second a round, until the threads that run code of cls are only those
	 * of before: the app's worker threads end once their toasts have gone.
	 */
	public static void threadsEnd(final Set<Thread> before, final Class<?> cls) throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return before.containsAll(threadsIn(cls));
		});
	}

	/** One list of the server's state (a key of seed.json), as the server holds it. */
	public static JSONArray serverList(String name) throws Exception {
		return server().state.list(name);
	}

	/** The server's first record in a list whose key holds value, or null. */
	public static JSONObject record(String list, String key, String value) throws Exception {
		return server().state.find(list, key, value);
	}

	/** Adds a record, given as JSON text, to one list of the server's state. */
	public static void addToServer(String name, String json) throws Exception {
		serverList(name).put(new JSONObject(json));
	}

	/** Removes the records whose key holds value from one list of the server's state. */
	public static void removeFromServer(String name, String key, String value) throws Exception {
		for (JSONObject found; (found = record(name, key, value)) != null;) {
			server().state.remove(name, found);
		}
	}

	/** The server holds the user's collection of fid (type 0 a product, 1 a service person). */
	public static boolean collected(String uid, String type, String fid) throws Exception {
		return server().state.isCollected(record("users", "uid", uid), type, fid);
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

	/** The user leaves a screen: it finishes, and Android pauses, stops and destroys it. */
	public static void leave(ActivityController<?> screen) {
		screen.get().finish();
		screen.pause().stop().destroy();
	}

	/** How many threads run code of the class (its requests, say). */
	public static int busy(Class<?> owner) {
		return threadsIn(owner).size();
	}

	/**
	 * Waits until no thread runs code of a screen or of an AsyncTask (their requests were held by the
	 * test), then handles on the main looper what those threads posted.
	 */
	public static void settled(Class<?> screen) throws Exception {
		waitFor(() -> busy(screen) == 0 && busy(AsyncTask.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The server answers the act of a mod with reply as it stands (say, text that is no JSON) until
	 * the returned Runnable runs; its other acts as before.
	 */
	@SuppressWarnings("unchecked")
	public static Runnable answer(final String mod, final String act, final String reply) throws Exception {
		Field field = StubServer.class.getDeclaredField("modules");
		field.setAccessible(true);
		final Map<String, Module> modules = (Map<String, Module>) field.get(server());
		final Module module = modules.get(mod);
		modules.put(mod, (asked, req) -> act.equals(asked) ? reply : module.handle(asked, req));
		return () -> modules.put(mod, module);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a view as a user does who has not tapped for a while: the app drops a click that
	 * comes within 500 ms of the one before (KeyUtils), and its clock runs on across tests.
	 */
	public static void tap(Activity activity, int id) throws Exception {
		Field last = KeyUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		click(activity, id);
	}

	/** Clicks a view of a form and checks the toast that refuses it. */
	public static void refused(Activity activity, int id, String toast) {
		click(activity, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the latest toast reads text. */
	public static void toast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a view of the activity and returns the activity it starts. */
	public static Intent clickForActivity(Activity activity, int id) throws Exception {
		tap(activity, id);
		return next(activity);
	}

	/** The activity that an activity starts next, once it has started one. */
	public static Intent next(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of a view below parent, or null while there is none. */
	public static String text(View parent, int id) {
		View view = parent.findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** The rows of a pull-to-refresh list, without its header. */
	public static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Pulls a list down (refresh) or up (next page), as the user's gesture ends. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView list, boolean down) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		if (down) {
			listener.onPullDownToRefresh(list);
		} else {
			listener.onPullUpToRefresh(list);
		}
	}

	public static void type(Activity activity, int id, String text) {
		// As a user's tap does, the field takes the focus first (the login screen reads it).
		shadowOf(activity).setCurrentFocus(activity.findViewById(id));
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Lifts a finger at x (counted in the view's parent, as getLeft and getRight are) on a view, as
	 * a tap on a text's side picture ends (a title bar's CustomTextView acts on that, not on a
	 * click). As the window hands it on, the event holds the point within the view, and as raw
	 * the point on the screen.
	 */
	public static void touch(View view, float x) {
		int[] screen = new int[2];
		view.getLocationOnScreen(screen);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, screen[0] + x - view.getLeft(), screen[1] + 1, 0);
		up.offsetLocation(-screen[0], -screen[1]);
		view.dispatchTouchEvent(up);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item of the photo popup that is showing. */
	public static void popupItem(int id) {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick());
	}

	/** Answers the camera the activity asked for: a photo in the file it named. */
	public static byte[] takePhoto(Activity activity, int rgb) throws Exception {
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		jpeg(CardMediaStore.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), rgb);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// The app turns the photo upright and saves it again in the same file.
		return Files.readAllBytes(new File(AppContants.IMAGE_PATH).toPath());
	}

	/** Writes a small one-colour JPEG and returns its bytes. */
	public static byte[] jpeg(File file, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return Files.readAllBytes(file.toPath());
	}

	/** Starts the app as Android does, from the manifest's launcher, and returns the screen it opens. */
	public static Intent launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return next(start(launch));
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
		return next(login);
	}
}
