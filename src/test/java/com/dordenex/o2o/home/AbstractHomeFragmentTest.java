package com.dordenex.o2o.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.dordenex.o2o.utils.SharepreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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
