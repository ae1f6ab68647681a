/*
 * Stand-in for the app's back end (index.php?app=api&mod=User&act=...): the logged-in user's profile,
 * avatar, addresses, collections and coupons. Every act needs the user's tokens.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mod User
 */
public class UserModule implements Module {

	/** 每个用户最多的常用地址数 */
	private static final int MAX_ADDRESS = 10;

	private State state;

	public UserModule(State state) {
		this.state = state;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		JSONObject user = state.user(req);
		if (user == null) {
			// List acts get an empty list, the others a failure without data.
			if ("addresslist".equals(act) || "collectionlist".equals(act) || "coupon".equals(act)) {
				return new JSONArray();
			}
			return "del_address".equals(act) ? new JSONObject().put("msg", "请先登录") : State.fail("请先登录");
		}
		String uid = user.getString("uid");
		if ("get_user_info".equals(act)) {
			return state.userJson(user);
		}
		if ("updateUserInfo".equals(act)) {
			if (!req.has("uname")) {
				return State.fail("用户名不能为空");
			}
			user.put("uname", req.get("uname"));
			JSONObject service = state.service(uid);
			if (service != null) {
				service.put("name", req.get("uname"));
			}
			return State.ok("修改成功");
		}
		if ("uploadAvatar".equals(act)) {
			if (req.file() == null) {
				return State.fail("没有上传图片");
			}
			String path = state.saveFile(req.file());
			user.put("avatar", path);
			user.put("avatar_middle", path);
			user.put("avatar_big", path);
			JSONObject service = state.service(uid);
			if (service != null) {
				service.put("attach_id", path);
			}
			return State.ok("上传成功");
		}
		if ("addresslist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("addresses");
			for (int i = 0; i < all.length(); i++) {
				JSONObject address = all.getJSONObject(i);
				if (address.getString("uid").equals(uid)) {
					JSONObject json = new JSONObject();
					for (String key : new String[] { "addr_id", "city_names", "address", "default", "city_id" }) {
						json.put(key, address.getString(key));
					}
					list.put(json);
				}
			}
			return list;
		}
		if ("add_address".equals(act)) {
			if (!req.has("city") || !req.has("address")) {
				return State.fail("地址不完整");
			}
			if (addresses(uid).length() >= MAX_ADDRESS) {
				return State.fail("最多添加10个常用地址");
			}
			JSONObject address = new JSONObject();
			address.put("addr_id", state.nextId("addresses", "addr_id"));
			address.put("uid", uid);
			address.put("city_names", req.get("city"));
			address.put("address", req.get("address"));
			// The first address becomes the default one.
			address.put("default", addresses(uid).length() == 0 ? "1" : "0");
			address.put("city_id", req.get("city_ids", ""));
			state.list("addresses").put(address);
			return State.ok("添加成功");
		}
		if ("del_address".equals(act)) {
			JSONObject address = address(uid, req.get("addr_id"));
			if (address == null) {
				// The app takes any status as success, so a failure carries none.
				return new JSONObject().put("msg", "地址不存在");
			}
			state.remove("addresses", address);
			JSONArray rest = addresses(uid);
			if ("1".equals(address.getString("default")) && rest.length() > 0) {
				rest.getJSONObject(0).put("default", "1");
			}
			return State.ok("删除成功");
		}
		if ("default_address".equals(act)) {
			JSONObject address = address(uid, req.get("addr_id"));
			if (address == null) {
				return State.fail("地址不存在");
			}
			JSONArray all = addresses(uid);
			for (int i = 0; i < all.length(); i++) {
				all.getJSONObject(i).put("default", "0");
			}
			address.put("default", "1");
			return State.ok("设置成功");
		}
		if ("collection".equals(act)) {
			String type = req.get("type", "0");
			String fid = req.get("fid");
			if (fid == null || ("1".equals(type) ? state.approvedService(fid) : state.find("products", "produce_id", fid)) == null) {
				return State.fail("收藏对象不存在");
			}
			// The app sends the same request to collect and to uncollect.
			JSONObject collection = state.collection(user, type, fid);
			if (collection != null) {
				state.remove("collections", collection);
				return State.ok("取消收藏");
			}
			collection = new JSONObject();
			collection.put("uid", uid);
			collection.put("type", type);
			collection.put("fid", fid);
			state.list("collections").put(collection);
			return State.ok("收藏成功");
		}
		if ("collectionlist".equals(act)) {
			String type = req.get("type", "0");
			JSONArray list = new JSONArray();
			JSONArray all = state.list("collections");
			// Newest first.
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject c = all.getJSONObject(i);
				if (!c.getString("uid").equals(uid) || !c.getString("type").equals(type)) {
					continue;
				}
				if ("1".equals(type)) {
					JSONObject service = state.approvedService(c.getString("fid"));
					if (service != null) {
						list.put(state.merchantJson(service, user));
					}
				} else {
					JSONObject product = state.find("products", "produce_id", c.getString("fid"));
					if (product != null) {
						list.put(state.productJson(product));
					}
				}
			}
			return state.page(list, req);
		}
		if ("delete_collection".equals(act)) {
			JSONArray fids = State.split(req.get("fids"));
			if (fids.length() == 0) {
				return State.fail("没有选择收藏");
			}
			for (int i = 0; i < fids.length(); i++) {
				JSONObject collection = state.collection(user, req.get("type", "0"), fids.getString(i));
				if (collection != null) {
					state.remove("collections", collection);
				}
			}
			return State.ok("删除成功");
		}
		if ("coupon".equals(act)) {
			// type 1 unused, 2 used, 3 expired (unused and past end_time).
			String type = req.get("type", "1");
			JSONArray list = new JSONArray();
			JSONArray all = state.list("coupons");
			for (int i = 0; i < all.length(); i++) {
				JSONObject coupon = all.getJSONObject(i);
				if (!coupon.getString("uid").equals(uid)) {
					continue;
				}
				boolean used = "1".equals(coupon.getString("used"));
				boolean expired = coupon.getLong("end_time") < State.now();
				String kind = used ? "2" : expired ? "3" : "1";
				if (kind.equals(type)) {
					JSONObject json = new JSONObject();
					for (String key : new String[] { "coupon_id", "coupon_name", "coupon_value", "start_time",
							"end_time", "des", "quota_value" }) {
						json.put(key, coupon.get(key));
					}
					list.put(json);
				}
			}
			return state.page(list, req);
		}
		return null;
	}

	/** 用户的全部常用地址 */
	private JSONArray addresses(String uid) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray all = state.list("addresses");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("uid").equals(uid)) {
				list.put(all.getJSONObject(i));
			}
		}
		return list;
	}

	/** 用户的一个常用地址，不是他的则为null */
	private JSONObject address(String uid, String addrId) throws Exception {
		JSONObject address = state.find("addresses", "addr_id", addrId == null ? "" : addrId);
		return address != null && address.getString("uid").equals(uid) ? address : null;
	}
}
