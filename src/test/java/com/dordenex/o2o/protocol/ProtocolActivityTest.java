package com.dordenex.o2o.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.own.OwnActivity;

import org.junit.Test;

/** S11: the service-person agreement, from the apply page of a customer who has not applied. */
public class ProtocolActivityTest extends AppHarness {

	@Test
	public void agreementIsShown() throws Exception {
		final MainActivity main = start(login("13700000111"));
		click(main, R.id.tab3);
		click(main, R.id.tv_apply);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		OwnActivity apply = start(next[0]);
		click(apply, R.id.tv_agree);
		final ProtocolActivity protocol = start(shadowOf(apply).getNextStartedActivity());
		final TextView content = (TextView) protocol.findViewById(R.id.tv_content);
		waitFor(() -> content.getText().toString().contains("服务人员须如实填写身份信息"));
		assertEquals("服务人员协议", ((TextView) protocol.findViewById(R.id.tv_center)).getText().toString());
	}
}
