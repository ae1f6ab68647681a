/*
 * Tests the city picker in three cases. First, a jump through the letter bar followed by a pick,
 * which the main screen then shows. Second, a city reply that arrives after the screen has closed.
 * Third, the back key, which keeps the chosen city. Each case starts from the harness state, where
 * the located and current cities are both 北京市.
 */
package com.dordenex.o2o.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** S7: the title bar's city opens the city list; the letter bar jumps to a letter's first city; a pick is shown. */
public class CityActivityTest extends AppHarness {

	@Test
	public void pickedCityIsShown() throws Exception {
		MainActivity main = start(firstStart());
		// tv_left is the title bar's city. The main screen opens the picker for a result.
		main.findViewById(R.id.tv_left).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		final CityActivity city = start(opened.intent);
		final ListView list = (ListView) city.findViewById(R.id.city_list);
		// The list fills only after the server's reply is handled on the main looper.
		waitFor(() -> list.getAdapter() != null);
		// This finds the index of the first city whose letter is C. The check after it requires
		// three C cities in a row from there.
		int first = 0;
		while (!"C".equals(((City) list.getAdapter().getItem(first)).getCityFirstLetter())) {
			first++;
		}
		assertEquals("C", ((City) list.getAdapter().getItem(first + 2)).getCityFirstLetter());
		View letters = city.findViewById(R.id.letter_list);
		// The y value is the middle of the fourth of 27 equal slots. For a bar 270 px high, y =
		// 35, which falls in slot 3 (30 to 40), the slot this test takes as C.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, letters.getHeight() * 3.5f / 27, 0));
		final int c = first;
		waitFor(() -> list.getFirstVisiblePosition() == c);

		list.performItemClick(list.getChildAt(0), first, first);
		assertEquals(1003, shadowOf(city).getResultCode());
		// The result is handed back to the main screen by hand, with the picker's own code and
		// intent.
		shadowOf(main).receiveResult(opened.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("成都市", text(main, R.id.tv_left));
	}

	/** A city list that comes after the user has gone back is dropped. */
	@Test
	public void citiesAfterGoingBackAreDropped() throws Exception {
		// While this block holds the ApiFactory instance's monitor, any synchronized call on it in
		// the request thread waits. The city reply can therefore come only after leave has
		// destroyed the screen.
		synchronized (ApiFactory.getInstance()) {
			ActivityController<CityActivity> city = Robolectric.buildActivity(CityActivity.class).setup();
			// The wait continues until a thread runs CityFragment code, meaning the request has
			// started before the screen is left.
			waitFor(() -> busy(CityFragment.class) > 0);
			leave(city);
		}
		waitFor(() -> busy(CityFragment.class) == 0);
		// This runs what the request thread posted, now aimed at the destroyed screen. The test
		// passes when nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back returns the city chosen before, also when no city was located. */
	@Test
	public void backKeepsTheChosenCity() throws Exception {
		// A null located city checks that back does not depend on having one.
		AppContants.DINGWEI_CITY = null;
		AppContants.CURRENT_CITY = "成都市";
		CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
		// Down and up are both sent, as a real back key press sends both.
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1003, shadowOf(city).getResultCode());
		assertEquals("成都市", shadowOf(city).getResultIntent().getStringExtra("selected_city"));
	}
}
