package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's back end, mod User: the logged-in user's profile, avatar, addresses,
 * collections and coupons. Every act needs the user's tokens.
 */
public class UserModule implements Module {

	/** The most addresses a user keeps, as the app's message says */
	private static final int MAX_ADDRESS = 10;

	private State state;

	public UserModule(State state) {
		this.state = state;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		JSONObject user = state.user(req);
		if (user == null) {
			return State.fail("请先登录");
		}
		String uid = user.getString("uid");
		JSONArray addresses = state.where("addresses", "uid", uid);
		if ("get_user_info".equals(act)) {
			return state.userJson(user);
		}
		if ("updateUserInfo".equals(act)) {
			if (!req.has("uname")) {
				return State.fail("用户名不能为空");
			}
			user.put("uname", req.get("uname"));
			return State.ok("修改成功");
		}
		if ("uploadAvatar".equals(act)) {
			user.put("avatar", state.saveFile(req.file()));
			return State.ok("上传成功");
		}
		if ("addresslist".equals(act)) {
			return addresses;
		}
		if ("add_address".equals(act)) {
			if (addresses.length() >= MAX_ADDRESS) {
				return State.fail("最多添加10个常用地址");
			}
			// The first address becomes the default one.
			state.list("addresses").put(new JSONObject().put("addr_id", state.nextId("addresses", "addr_id")).put("uid", uid)
					.put("city_names", req.get("city", "")).put("address", req.get("address", ""))
					.put("default", addresses.length() == 0 ? "1" : "0").put("city_id", req.get("city_ids", "")));
			return State.ok("添加成功");
		}
		JSONObject address = state.find("addresses", "addr_id", req.get("addr_id", ""));
		if (address != null && !address.getString("uid").equals(uid)) {
			address = null;
		}
		if ("del_address".equals(act)) {
			if (address == null) {
				// The app takes any status as success, so a failure carries none.
				return new JSONObject().put("msg", "地址不存在");
			}
			state.remove("addresses", address);
			addresses = state.where("addresses", "uid", uid);
			if ("1".equals(address.getString("default")) && addresses.length() > 0) {
				addresses.getJSONObject(0).put("default", "1");
			}
			return State.ok("删除成功");
		}
		if ("default_address".equals(act)) {
			if (address == null) {
				return State.fail("地址不存在");
			}
			for (int i = 0; i < addresses.length(); i++) {
				addresses.getJSONObject(i).put("default", "0");
			}
			address.put("default", "1");
			return State.ok("设置成功");
		}
		String type = req.get("type", "0");
		if ("collection".equals(act)) {
			if (!req.has("fid")) {
				return State.fail("收藏对象不存在");
			}
			// The app sends the same request to collect and to uncollect.
			JSONObject collection = state.collection(user, type, req.get("fid"));
			if (collection != null) {
				state.remove("collections", collection);
				return State.ok("取消收藏");
			}
			state.list("collections").put(new JSONObject().put("uid", uid).put("type", type).put("fid", req.get("fid")));
			return State.ok("收藏成功");
		}
		if ("collectionlist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.where("collections", "uid", uid);
			// Newest first: type 1 the service persons, 0 the products.
			for (int i = all.length() - 1; i >= 0; i--) {
				String fid = all.getJSONObject(i).getString("fid");
				JSONObject found = "1".equals(type) ? state.approvedService(fid) : state.find("products", "produce_id", fid);
				if (all.getJSONObject(i).getString("type").equals(type) && found != null) {
					list.put("1".equals(type) ? state.merchantJson(found, user) : found);
				}
			}
			list = State.page(list, req);
			return "1".equals(type) ? list : state.products(list);
		}
		if ("delete_collection".equals(act)) {
			JSONArray fids = State.split(req.get("fids"));
			for (int i = 0; i < fids.length(); i++) {
				state.remove("collections", state.collection(user, type, fids.getString(i)));
			}
			return State.ok("删除成功");
		}
		if ("coupon".equals(act)) {
			// type 1 unused, 2 used, 3 expired (unused and past end_time).
			JSONArray list = new JSONArray();
			JSONArray all = state.where("coupons", "uid", uid);
			for (int i = 0; i < all.length(); i++) {
				JSONObject coupon = all.getJSONObject(i);
				String kind = "1".equals(coupon.getString("used")) ? "2" : coupon.getLong("end_time") < State.now() ? "3" : "1";
				if (kind.equals(req.get("type", "1"))) {
					list.put(coupon);
				}
			}
			return State.page(list, req);
		}
		return null;
	}
}
