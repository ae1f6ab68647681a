/*
 * Stand-in for the app's back end (index.php?app=api&mod=Oauth&act=...): login by SMS code, the city
 * list, the home style and the about text. No tokens are needed here.
 */
package stubserver;

import java.util.Random;

import org.json.JSONObject;

/**
 * mod Oauth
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
		if ("style".equals(act)) {
			return state.withUrls(state.data.getJSONObject("style"));
		}
		if ("about".equals(act)) {
			return state.withUrls(state.data.getJSONObject("about"));
		}
		return null;
	}

	/** 校验验证码；新手机号即注册为新用户 */
	private JSONObject authorize(String phone, String code) throws Exception {
		if (code.length() == 0 || !code.equals(state.codes.get(phone))) {
			JSONObject json = new JSONObject();
			json.put("status", -2);
			json.put("msg", "验证码错误");
			return json;
		}
		state.codes.remove(phone);
		JSONObject user = state.find("users", "login", phone);
		if (user == null) {
			user = new JSONObject();
			String uid = state.nextId("users", "uid");
			user.put("uid", uid);
			user.put("uname", "用户" + phone.substring(phone.length() - 4));
			user.put("login", phone);
			user.put("avatar", "files/avatar_" + uid + ".png");
			user.put("avatar_middle", "files/avatar_" + uid + ".png");
			user.put("avatar_big", "files/avatar_" + uid + ".png");
			user.put("isfinance", 0);
			state.list("users").put(user);
			StubServer.log("new user " + uid + " for " + phone);
		}
		if (!user.has("oauth_token")) {
			user.put("oauth_token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
			user.put("oauth_token_secret", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
		}
		JSONObject json = State.ok("登录成功");
		json.put("uid", user.getString("uid"));
		json.put("uname", user.getString("uname"));
		json.put("identity", state.approvedService(user.getString("uid")) != null ? "2" : "1");
		json.put("oauth_token", user.getString("oauth_token"));
		json.put("oauth_token_secret", user.getString("oauth_token_secret"));
		return json;
	}
}
