package com.dordenex.o2o.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.core.component.viewpage.viewpagerindicator.IconPagerAdapter;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.product.ProductActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** S4: the home page of each home style 1..5: title bar, adverts, types; a type opens its products. */
public class HomeStylesTest extends AppHarness {

	private static final Class<?>[] PAGES = { HomeFragment_3.class, HomeFragment_1.class, HomeFragment.class,
			HomeFragment_2.class, HomeFragment_4.class };

	@Test
	public void eachStyleShowsItsHomePage() throws Exception {
		for (int style = 1; style <= 5; style++) {
			Object seed = setStyle(style);
			try {
				// The first start goes through the guide, later ones straight to the main screen.
				final MainActivity main = start(style == 1 ? firstStart() : launch());
				assertEquals(PAGES[style - 1], main.getCurrentFragment().getClass());
				assertEquals("到家服务", text(main, R.id.tv_center));
				waitFor(() -> main.findViewById(R.id.fl_advert).findViewById(R.id.pager) != null);
				ViewPager adverts = (ViewPager) main.findViewById(R.id.fl_advert).findViewById(R.id.pager);
				assertEquals(3, ((IconPagerAdapter) adverts.getAdapter()).getRealCount());
				if (style == 2) {
					continue;
				}
				if (style == 4) {
					assertEquals("家电维修", text(main, R.id.tv_2));
					assertEquals("快速下单", text(main, R.id.tv_5));
					main.findViewById(R.id.ll_2).performClick();
				} else {
					GridView grid = (GridView) main.findViewById(R.id.gv);
					assertEquals(style == 5 ? 7 : 6, grid.getAdapter().getCount());
					if (style == 5) {
						// The last cell opens quick order, with one cell for each shortcut.
						grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
						PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
						assertEquals(4, ((GridView) popup.getContentView().findViewById(R.id.gv_product_type)).getAdapter().getCount());
					}
					View cell = grid.getAdapter().getView(1, null, grid);
					assertEquals("家电维修", text(cell, R.id.text));
					grid.performItemClick(cell, 1, 1);
				}
				Intent products = shadowOf(main).getNextStartedActivity();
				assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
				assertEquals("2", products.getStringExtra("typeid_temp"));
			} finally {
				setStyle(seed);
			}
		}
	}

	/** Style 4 with a short title colour and no quick-order background. */
	@Test
	public void takesAShortTitleColourAndNoQuickOrderBackground() throws Exception {
		JSONObject top = server().state.data.getJSONObject("style").getJSONObject("top");
		JSONObject single = server().state.data.getJSONObject("style").getJSONObject("single");
		Object seed = setStyle(4);
		String title = top.getString("title_colour");
		String background = single.getString("background");
		top.put("title_colour", "#FFF");
		single.put("background", "");
		try {
			MainActivity main = start(firstStart());
			assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tv_center)).getCurrentTextColor());
			assertEquals("快速下单", text(main, R.id.tv_5));
		} finally {
			setStyle(seed);
			top.put("title_colour", title);
			single.put("background", background);
		}
	}

	/** The main screen comes back with its home page after Android ended the app's process behind it. */
	@Test
	public void homePageComesBackAfterTheProcessWasEnded() throws Exception {
		Intent intent = firstStart();
		Bundle state = new Bundle();
		Robolectric.buildActivity(MainActivity.class, intent).setup().pause().saveInstanceState(state).stop();
		// Android keeps the state in a parcel meanwhile.
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.setDataPosition(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent)
				.setup(parcel.readBundle(MainActivity.class.getClassLoader())).get();
		assertEquals("到家服务", text(main, R.id.tv_center));
	}

	/** Adverts that come after the user has left the main screen are dropped. */
	@Test
	public void advertsAfterLeavingAreDropped() throws Exception {
		Intent intent = firstStart();
		synchronized (ApiFactory.getInstance()) {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
			waitFor(() -> busy(AbstractHomeFragment.class) > 0);
			leave(main);
		}
		waitFor(() -> busy(AsyncTask.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the style_id of the server's home style and returns the one it had. */
	private static Object setStyle(Object id) throws Exception {
		JSONObject style = server().state.data.getJSONObject("style");
		Object old = style.get("style_id");
		style.put("style_id", id);
		return old;
	}
}
