/*
 * Checks that tapping the advert the home pager currently shows starts AdvertWebViewActivity with
 * that advert's page address, and that its web view loads the address. A second test recreates the
 * main activity first, then checks the same tap and that the shown page's picture arrives. Both
 * find the visible page fragment by the tag FragmentPagerAdapter gives it, then click the parent
 * of its image.
 */
package com.dordenex.o2o.home.advert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** S8: tapping the shown advert opens its page in a web view. */
public class AdvertWebViewActivityTest extends AppHarness {

	@Test
	public void advertOpensItsPage() throws Exception {
		final MainActivity main = start(firstStart());
		waitFor(() -> main.findViewById(R.id.fl_advert).findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.fl_advert).findViewById(R.id.pager);
		// The current position maps onto the three adverts by taking it modulo 3, so position 4
		// expects ad_2.html.
		int shown = pager.getCurrentItem();
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// which picks out the fragment holding the shown advert.
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + shown)
				.getView().findViewById(R.id.iv);
		((View) page.getParent()).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		String url = "http://127.0.0.1:18089/files/ad_" + (shown % 3 + 1) + ".html";
		assertEquals(url, opened.getStringExtra("ad_url"));
		AdvertWebViewActivity advert = start(opened);
		View web = advert.findViewById(R.id.common_fragment);
		// The web view may sit nested in the fragment's container, so the loop follows first
		// children down until it reaches a WebView.
		while (!(web instanceof WebView)) {
			web = ((ViewGroup) web).getChildAt(0);
		}
		assertEquals(url, shadowOf((WebView) web).getLastLoadedUrl());
	}

	/** The main screen made again (as on a rotation): the shown advert keeps its picture and still opens its page. */
	@Test
	public void advertKeepsItsPageWhenTheScreenIsMadeAgain() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, firstStart()).setup();
		waitFor(() -> controller.get().findViewById(R.id.fl_advert).findViewById(R.id.pager) != null);
		// Recreating replaces the activity, so the pager is looked up again on controller.get()
		// once it is back.
		controller.recreate();
		final MainActivity main = controller.get();
		waitFor(() -> main.findViewById(R.id.fl_advert).findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.fl_advert).findViewById(R.id.pager);
		int shown = pager.getCurrentItem();
		final ImageView page = (ImageView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + shown).getView().findViewById(R.id.iv);
		((View) page.getParent()).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18089/files/ad_" + (shown % 3 + 1) + ".html", opened.getStringExtra("ad_url"));
		// The recreated page must also get its picture back, not only keep its click target.
		waitFor(() -> page.getDrawable() != null);
	}
}
