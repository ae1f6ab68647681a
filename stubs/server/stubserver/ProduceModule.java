/*
 * Stand-in for the app's back end (index.php?app=api&mod=Produce&act=...): the Produce actions,
 * the product catalogue and a service person's own products. Only upload and delete need the tokens.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mod Produce
 */
public class ProduceModule implements Module {

	private State state;

	public ProduceModule(State state) {
		this.state = state;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		if ("producetopTag".equals(act)) {
			return state.list("produce_tags");
		}
		if ("producetypelist".equals(act)) {
			return state.withUrls(state.list("types"));
		}
		if ("producelist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("products");
			for (int i = 0; i < all.length(); i++) {
				JSONObject product = all.getJSONObject(i);
				if (req.has("type_id") && !req.get("type_id").equals(product.getString("type_id"))) {
					continue;
				}
				if (req.has("tag_id") && !contains(product.optJSONArray("tag_ids"), req.get("tag_id"))) {
					continue;
				}
				if (req.has("produce_name") && product.getString("produce_name").indexOf(req.get("produce_name")) < 0) {
					continue;
				}
				list.put(state.productJson(product));
			}
			// order 1 sales, 2 newest, 3 price up, 4 price down; else as stored.
			String order = req.get("order", "0");
			if ("1".equals(order)) {
				list = sort(list, "sales", true);
			} else if ("2".equals(order)) {
				list = sort(list, "ctime", true);
			} else if ("3".equals(order) || "4".equals(order)) {
				list = sort(list, "price", "4".equals(order));
			}
			return state.page(list, req);
		}
		if ("produceDetail".equals(act)) {
			JSONObject product = state.find("products", "produce_id", req.get("produce_id", ""));
			if (product == null) {
				return State.fail("服务项目不存在");
			}
			JSONObject user = state.user(req);
			JSONObject json = new JSONObject();
			json.put("data", state.productJson(product));
			// The app takes a missing collection as collected, so it is always sent.
			json.put("collection", state.isCollected(user, "0", product.getString("produce_id")) ? 1 : 0);
			JSONObject service = state.service(product.getString("uid"));
			if (service != null) {
				json.put("serviceuser", state.merchantJson(service, user));
			}
			return json;
		}
		if ("recommend".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("products");
			for (int i = 0; i < all.length(); i++) {
				JSONObject product = all.getJSONObject(i);
				if (product.getString("type_id").equals(req.get("type_id"))
						&& (!req.has("arer_id") || serves(product.getString("uid"), req.get("arer_id")))) {
					list.put(state.productJson(product));
				}
			}
			return state.page(list, req);
		}
		if ("quicker_list".equals(act)) {
			// service_time is "yyyy-MM-d HH:mm": the date, then the slot.
			String[] time = req.get("service_time", "").trim().split(" ");
			JSONArray list = new JSONArray();
			JSONArray all = state.list("products");
			for (int i = 0; i < all.length(); i++) {
				JSONObject product = all.getJSONObject(i);
				String uid = product.getString("uid");
				if (req.has("type_id") && !req.get("type_id").equals(product.getString("type_id"))) {
					continue;
				}
				if (state.approvedService(uid) == null || req.has("service_area") && !serves(uid, req.get("service_area"))) {
					continue;
				}
				if (time.length == 2 && busy(uid, ServiceUserModule.dateKey(time[0]), time[1])) {
					continue;
				}
				list.put(state.productJson(product));
			}
			return list;
		}
		JSONObject user = state.user(req);
		if (user == null) {
			return State.fail("请先登录");
		}
		String uid = user.getString("uid");
		if ("upload_produce".equals(act)) {
			if (state.approvedService(uid) == null) {
				return State.fail("还不是服务人员");
			}
			if (!req.has("produce_name") || !number(req.get("price")) || !number(req.get("surcharge", "0"))
					|| state.find("types", "type_id", req.get("type_id", "")) == null) {
				return State.fail("服务项目信息不完整");
			}
			JSONObject product;
			if (req.has("produce_id")) {
				product = state.find("products", "produce_id", req.get("produce_id"));
				if (product == null || !product.getString("uid").equals(uid)) {
					return State.fail("服务项目不存在");
				}
			} else {
				product = new JSONObject();
				product.put("produce_id", state.nextId("products", "produce_id"));
				product.put("uid", uid);
				product.put("sales", "0");
				product.put("attach_id", "");
				product.put("ctime", String.valueOf(State.now()));
				state.list("products").put(product);
			}
			product.put("produce_name", req.get("produce_name"));
			product.put("price", req.get("price"));
			product.put("surcharge", req.get("surcharge", "0"));
			product.put("des", req.get("des", ""));
			product.put("type_id", req.get("type_id"));
			product.put("tag_ids", State.split(req.get("tag_id")));
			// An edit without a new picture keeps the old one.
			Request.Part file = req.file();
			if (file != null && file.data.length > 0) {
				product.put("attach_id", state.saveFile(file));
			}
			return State.ok(req.has("produce_id") ? "修改成功" : "上传成功");
		}
		if ("delproduce".equals(act)) {
			JSONArray ids = State.split(req.get("produce_ids"));
			int count = 0;
			for (int i = 0; i < ids.length(); i++) {
				JSONObject product = state.find("products", "produce_id", ids.getString(i));
				if (product != null && product.getString("uid").equals(uid)) {
					state.remove("products", product);
					count++;
				}
			}
			return count > 0 ? State.ok("删除成功") : State.fail("没有可删除的服务项目");
		}
		return null;
	}

	/** uid的服务人员已审核通过并服务于区域areaId */
	private boolean serves(String uid, String areaId) throws JSONException {
		JSONObject service = state.approvedService(uid);
		return service != null && contains(service.optJSONArray("service_area"), areaId);
	}

	/** 服务人员在该日期的时段不可服务：自己设置的，或已有订单预约的 */
	private boolean busy(String uid, String date, String slot) throws JSONException {
		JSONObject times = state.approvedService(uid).optJSONObject("times");
		if (times != null && contains(times.optJSONArray(date), slot)) {
			return true;
		}
		JSONArray orders = state.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			String[] time = order.getString("reservation_time").trim().split(" +");
			if (order.getString("service_uid").equals(uid) && time.length > 1 && time[1].equals(slot)
					&& ServiceUserModule.dateKey(time[0]).equals(date)
					&& ",等待接单,已接单,待取消,".contains("," + order.getString("statusname") + ",")) {
				return true;
			}
		}
		return false;
	}

	private static boolean number(String value) {
		try {
			Double.parseDouble(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static boolean contains(JSONArray list, String value) throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** 按key的数值排序，desc为true时从大到小 */
	static JSONArray sort(JSONArray list, final String key, final boolean desc) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			items.add(list.getJSONObject(i));
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(a.optDouble(key, 0), b.optDouble(key, 0));
				return desc ? -c : c;
			}
		});
		return new JSONArray(items);
	}
}
