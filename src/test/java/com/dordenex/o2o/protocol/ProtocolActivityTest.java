package com.dordenex.o2o.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.own.OwnActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** S11: the service-person agreement, from the apply page of a customer who has not applied. */
public class ProtocolActivityTest extends AppHarness {

	@Test
	public void agreementIsShown() throws Exception {
		MainActivity main = start(login("13700000111"));
		click(main, R.id.tab3);
		tap(main, R.id.tv_apply);
		OwnActivity apply = start(next(main));
		click(apply, R.id.tv_agree);
		ProtocolActivity protocol = start(shadowOf(apply).getNextStartedActivity());
		waitFor(() -> text(protocol, R.id.tv_content).startsWith("一、服务人员须如实填写身份信息"));
		assertEquals("服务人员协议", text(protocol, R.id.tv_center));
	}

	/** A reply that comes after the user has left the page, here one that is no JSON, is dropped. */
	@Test
	public void replyAfterLeavingIsDropped() throws Exception {
		Runnable undo = answer("ServiceUser", "protocol", "<html>502 Bad Gateway</html>");
		try {
			synchronized (ApiFactory.getInstance()) {
				ActivityController<ProtocolActivity> protocol = Robolectric.buildActivity(ProtocolActivity.class).setup();
				waitFor(() -> busy(ProtocolFragment.class) > 0);
				leave(protocol);
			}
			waitFor(() -> busy(ProtocolFragment.class) == 0);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			undo.run();
		}
	}
}
