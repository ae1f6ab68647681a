package stubserver;

import java.util.Random;

import org.json.JSONObject;

/**
 * Stand-in for the app's back end, mod Oauth: login by SMS code, the city list, the home style and
 * the about text. No tokens are needed here.
 */
public class OauthModule implements Module {

	private State state;
	private Random random = new Random();

	public OauthModule(State state) {
		this.state = state;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		if ("sendloginSMS".equals(act)) {
			String phone = req.get("phone", "");
			if (!phone.matches("1\\d{10}")) {
				return State.fail("手机号码不正确");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			state.codes.put(phone, code);
			// There is no SMS gateway: the message goes to the log.
			StubServer.log("SMS to " + phone + ": 您的验证码是" + code);
			return State.ok("发送成功");
		}
		if ("authorize".equals(act)) {
			return authorize(req.get("login", ""), req.get("code", ""));
		}
		if ("get_area_list".equals(act)) {
			return state.data.getJSONObject("cities");
		}
		if ("style".equals(act) || "about".equals(act)) {
			return state.data.getJSONObject(act);
		}
		return null;
	}

	/** Checks the code; a new phone becomes a new user */
	private JSONObject authorize(String phone, String code) throws Exception {
		if (code.length() == 0 || !code.equals(state.codes.get(phone))) {
			return new JSONObject().put("status", -2).put("msg", "验证码错误");
		}
		state.codes.remove(phone);
		JSONObject user = state.find("users", "login", phone);
		if (user == null) {
			String uid = state.nextId("users", "uid");
			user = new JSONObject().put("uid", uid).put("uname", "用户" + phone.substring(7)).put("login", phone)
					.put("avatar", "files/avatar_" + uid + ".png").put("isfinance", 0)
					.put("oauth_token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()))
					.put("oauth_token_secret", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
			state.list("users").put(user);
			StubServer.log("new user " + uid + " for " + phone);
		}
		JSONObject json = State.ok("登录成功");
		for (String key : new String[] { "uid", "uname", "oauth_token", "oauth_token_secret" }) {
			json.put(key, user.getString(key));
		}
		return json.put("identity", state.approvedService(user.getString("uid")) != null ? "2" : "1");
	}
}
