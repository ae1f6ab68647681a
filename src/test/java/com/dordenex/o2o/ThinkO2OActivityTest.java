package com.dordenex.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.guide.StartGuidePageActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.HomeStyle;
import com.dordenex.o2o.utils.SharepreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S1: the launcher fetches and caches the home style, opens the guide on a first run and the main screen later. */
public class ThinkO2OActivityTest extends AppHarness {

	@Test
	public void firstRunOpensGuideLaterRunsOpenMain() throws Exception {
		System.setProperty("amap.city", "上海市");
		Intent guide;
		try {
			guide = launch();
			assertEquals("上海市", AppContants.DINGWEI_CITY);
		} finally {
			System.clearProperty("amap.city");
		}
		assertEquals(StartGuidePageActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(3, ((HomeStyle) guide.getParcelableExtra("homeStyle")).getStyle_id());
		assertTrue(SharepreferenceUtils.getString(RuntimeEnvironment.getApplication(), "HomeStyle", "style").contains("到家服务"));
		boolean located = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			located |= "amap.intent.location.action".equals(sent.getAction());
		}
		assertTrue(located);

		// The main screen marks the app as used and a login is stored; the next start goes to it.
		start(login("13800000001"));
		AppContants.IS_LOGINED = false;
		AppContants.OAUTH_TOKEN_VALUE = "";
		Intent main = launch();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(3, ((HomeStyle) main.getParcelableExtra("homeStyle")).getStyle_id());
		assertTrue(AppContants.IS_LOGINED);
		assertTrue(AppContants.OAUTH_TOKEN_VALUE.length() > 0);
	}
}
