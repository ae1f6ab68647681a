package com.dordenex.o2o.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S12: WeChat's answer to a payment opens the result screen, which shows it and tells the paying screen. */
public class WXPayEntryActivityTest extends AppHarness {

	@Test
	public void unpaidResultIsShownAndBroadcast() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WXAPIFactory.createWXAPI(app, null).sendReq(new PayReq());
		WXPayEntryActivity result = start(shadowOf(app).getNextStartedActivity());
		assertEquals("支付失败", text(result, R.id.pay_result));
		assertTrue(result.isFinishing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The screen's own broadcast is taken to be the last one sent.
		Intent told = sent.get(sent.size() - 1);
		assertEquals("weixin_order_pay_action", told.getAction());
		// The fallback 0 would show only if the extra were missing.
		assertEquals(-2, told.getIntExtra("resultCode", 0));
	}
}
