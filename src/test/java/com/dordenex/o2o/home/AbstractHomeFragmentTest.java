package com.dordenex.o2o.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.dordenex.o2o.utils.SharepreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** S5 quick order and S6 service phone, from the home page's title bar and quick-order entry. */
public class AbstractHomeFragmentTest extends AppHarness {

	@Test
	public void quickOrderTypeOpensBooking() throws Exception {
		// Without a login a type opens the login screen.
		Intent login = pickQuickOrderType((MainActivity) start(firstStart()), 0);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("request", -1));
		Intent booking = pickQuickOrderType((MainActivity) start(login("13800000001")), 1);
		assertEquals(SubscribeActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("2", booking.getStringExtra("shortCutTypeid"));
	}

	@Test
	public void servicePhoneIsOfferedAndCalled() throws Exception {
		MainActivity main = start(firstStart());
		View phone = main.findViewById(R.id.tv_right);
		phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, phone.getRight() - 1, 1, 0));
		// A second tap while the number is on its way (the looper not yet idled) is refused.
		touch(phone, phone.getRight() - 1);
		assertEquals("正在获取服务电话号码，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("400-800-1234", callFromDialog(main));

		// A later start shows the number it keeps, or at random fetches it again, until it shows the kept one.
		main = start(launch());
		phone = main.findViewById(R.id.tv_right);
		do {
			SharepreferenceUtils.putString(main, "servicephone", "servicePhone", "400-000-0000");
			touch(phone, phone.getRight() - 1);
		} while (!"400-000-0000".equals(callFromDialog(main)));
	}

	/** The city's icon: a download that is no picture is not kept, so a later start fetches the icon again. */
	@Test
	public void iconThatDidNotDecodeIsFetchedAgain() throws Exception {
		JSONObject top = server().state.data.getJSONObject("style").getJSONObject("top");
		Object seed = top.get("select_icon");
		// A name that no other test loads, as the app keeps pictures by the last part of their address.
		top.put("select_icon", "files/top_select_s59.png");
		server().state.files.put("top_select_s59.png", "<html>502 Bad Gateway</html>".getBytes("UTF-8"));
		// As on a device, data that is no picture decodes to no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		final PausedExecutorService downloads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		try {
			start(firstStart());
			downloads.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			// Now the server has the picture (it makes one for a .png that it does not hold).
			server().state.files.remove("top_select_s59.png");
			final MainActivity main = start(launch());
			waitFor(() -> {
				downloads.runAll();
				Drawable icon = ((TextView) main.findViewById(R.id.tv_left)).getCompoundDrawables()[2];
				return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getWidth() == 96;
			});
		} finally {
			top.put("select_icon", seed);
		}
	}

	private static Intent pickQuickOrderType(MainActivity main, int position) throws Exception {
		main.findViewById(R.id.ll_quick_order).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView types = (GridView) popup.getContentView().findViewById(R.id.gv_product_type);
		assertEquals(4, types.getAdapter().getCount());
		types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
		assertFalse(popup.isShowing());
		return shadowOf(main).getNextStartedActivity();
	}

	/** "呼叫" on the phone dialog dials the number it shows, which is returned. */
	private static String callFromDialog(final MainActivity main) throws Exception {
		waitFor(() -> main.getFragmentManager().findFragmentByTag("dialog") != null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getDialog();
		String number = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
		return number;
	}
}
