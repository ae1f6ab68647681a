/*
 * Launches the app, which opens the guide on a first run, and walks its three pages.
 */
package com.dordenex.o2o.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.utils.SharepreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S2: the three guide pages; the last one opens the main screen, or warns when no home style was fetched. */
public class StartGuidePageActivityTest extends AppHarness {

	@Test
	public void lastPageOpensMain() throws Exception {
		StartGuidePageActivity guide = start(launch());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Without a fetched home style the last page only warns.
		String style = SharepreferenceUtils.getString(RuntimeEnvironment.getApplication(), "HomeStyle", "style");
		// The cached style is blanked for this one step and then written back, so the later steps
		// see the fetched one again.
		SharepreferenceUtils.putString(RuntimeEnvironment.getApplication(), "HomeStyle", "style", "");
		pager.setCurrentItem(2);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		SharepreferenceUtils.putString(RuntimeEnvironment.getApplication(), "HomeStyle", "style", style);
		// Setting page 2 again while already on it would change nothing, so the pager moves to
		// page 1 first. That move must start no activity.
		pager.setCurrentItem(1);
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(2);
		// Returning to page 3 with the style restored starts the main screen with the home style
		// and finishes the guide.
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNotNull(main.getParcelableExtra("homeStyle"));
		assertTrue(guide.isFinishing());
	}
}
