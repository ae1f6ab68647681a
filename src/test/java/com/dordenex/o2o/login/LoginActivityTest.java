package com.dordenex.o2o.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.main.MainActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** S9: login by SMS code from the orders tab; a bad phone and a wrong code are refused. */
public class LoginActivityTest extends AppHarness {

	@Test
	public void smsCodeLogsIn() throws Exception {
		MainActivity main = start(firstStart());
		click(main, R.id.tab2);
		final LoginActivity login = start(shadowOf(main).getNextStartedActivity());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("THINK_O2O", Context.MODE_PRIVATE);

		type(login, R.id.ed_phoneNum, "1380000000");
		refused(login, R.id.tv_verifyNum, "请正确输入手机号码");

		final String phone = "13800000001";
		type(login, R.id.ed_phoneNum, phone);
		click(login, R.id.tv_verifyNum);
		waitFor(() -> server().state.codes.get(phone) != null
				&& text(login, R.id.tv_verifyNum).endsWith("秒)重新发送"));
		String code = String.valueOf(server().state.codes.get(phone));
		type(login, R.id.ed_verifyNum, code.equals("111111") ? "222222" : "111111");
		Set<Thread> before = threadsIn(LoginActivity.class);
		click(login, R.id.tv_login);
		toast("验证码错误");
		assertFalse(prefs.getBoolean("has_login", false));
		// The login's thread ends once its toast is gone, and the next login runs all the same.
		threadsEnd(before, LoginActivity.class);

		type(login, R.id.ed_verifyNum, code);
		click(login, R.id.tv_login);
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(prefs.getBoolean("has_login", false));
		assertEquals(phone, prefs.getString("login_phone", ""));
		assertTrue(AppContants.IS_LOGINED && AppContants.OAUTH_TOKEN_VALUE.length() > 0);
	}

	/** A reply to the code request that is no JSON: the button offers to send again. */
	@Test
	public void codeIsOfferedAgainAfterABrokenReply() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.ed_phoneNum, "13800000001");
		Runnable undo = answer("Oauth", "sendloginSMS", "<html>502 Bad Gateway</html>");
		try {
			click(login, R.id.tv_verifyNum);
			waitFor(() -> "重新验证".equals(text(login, R.id.tv_verifyNum)));
		} finally {
			undo.run();
		}
		assertTrue(login.findViewById(R.id.tv_verifyNum).isClickable());
	}
}
