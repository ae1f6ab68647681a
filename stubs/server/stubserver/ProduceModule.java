package stubserver;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's back end, mod Produce: the product catalogue and a service person's own
 * products. Only upload and delete need the tokens.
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
			return state.list("types");
		}
		if ("producelist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("products");
			for (int i = 0; i < all.length(); i++) {
				JSONObject product = all.getJSONObject(i);
				if (ofType(product, req) && (!req.has("tag_id") || State.contains(product.getJSONArray("tag_ids"), req.get("tag_id")))
						&& product.getString("produce_name").contains(req.get("produce_name", ""))) {
					list.put(product);
				}
			}
			// order 1 sales, 2 newest, 3 price up, 4 price down; else as stored.
			String order = req.get("order", "0");
			if ("1".equals(order) || "2".equals(order)) {
				list = State.sort(list, "1".equals(order) ? "sales" : "ctime", true);
			} else if ("3".equals(order) || "4".equals(order)) {
				list = State.sort(list, "price", "4".equals(order));
			}
			return state.products(State.page(list, req));
		}
		if ("produceDetail".equals(act)) {
			JSONObject product = state.find("products", "produce_id", req.get("produce_id", ""));
			if (product == null) {
				return State.fail("服务项目不存在");
			}
			JSONObject user = state.user(req);
			JSONObject json = new JSONObject().put("data", state.products(new JSONArray().put(product)).get(0));
			// The app takes a missing collection as collected, so it is always sent.
			json.put("collection", state.isCollected(user, "0", product.getString("produce_id")) ? 1 : 0);
			JSONObject service = state.approvedService(product.getString("uid"));
			return service == null ? json : json.put("serviceuser", state.merchantJson(service, user));
		}
		if ("recommend".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.where("products", "type_id", req.get("type_id", ""));
			for (int i = 0; i < all.length(); i++) {
				if (!req.has("arer_id") || serves(all.getJSONObject(i), req.get("arer_id"))) {
					list.put(all.getJSONObject(i));
				}
			}
			return state.products(State.page(list, req));
		}
		if ("quicker_list".equals(act)) {
			// service_time is "yyyy-MM-d HH:mm": the date, then the slot.
			String[] time = req.get("service_time", "").split(" ");
			JSONArray list = new JSONArray();
			JSONArray all = state.list("products");
			for (int i = 0; i < all.length(); i++) {
				JSONObject product = all.getJSONObject(i);
				JSONObject service = state.approvedService(product.getString("uid"));
				Set<String> taken = service == null || time.length < 2 ? null : state.taken(service, true).get(time[0]);
				if (service != null && ofType(product, req) && (!req.has("service_area") || serves(product, req.get("service_area")))
						&& (taken == null || !taken.contains(time[1]))) {
					list.put(product);
				}
			}
			return state.products(list);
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
			JSONObject product = state.find("products", "produce_id", req.get("produce_id", ""));
			if (!req.has("produce_id")) {
				product = new JSONObject().put("produce_id", state.nextId("products", "produce_id")).put("uid", uid)
						.put("sales", "0").put("attach_id", "").put("ctime", String.valueOf(State.now()));
				state.list("products").put(product);
			} else if (product == null || !product.getString("uid").equals(uid)) {
				return State.fail("服务项目不存在");
			}
			product.put("produce_name", req.get("produce_name")).put("price", req.get("price"))
					.put("surcharge", req.get("surcharge", "0")).put("des", req.get("des", "")).put("type_id", req.get("type_id"))
					.put("tag_ids", State.split(req.get("tag_id")));
			// An edit without a new picture keeps the old one.
			if (req.file() != null) {
				product.put("attach_id", state.saveFile(req.file()));
			}
			return State.ok(req.has("produce_id") ? "修改成功" : "上传成功");
		}
		if ("delproduce".equals(act)) {
			JSONArray ids = State.split(req.get("produce_ids"));
			for (int i = 0; i < ids.length(); i++) {
				JSONObject product = state.find("products", "produce_id", ids.getString(i));
				if (product != null && product.getString("uid").equals(uid)) {
					state.remove("products", product);
				}
			}
			return State.ok("删除成功");
		}
		return null;
	}

	private static boolean ofType(JSONObject product, Request req) throws JSONException {
		return !req.has("type_id") || req.get("type_id").equals(product.getString("type_id"));
	}

	/** The product's service person is approved and serves the area */
	private boolean serves(JSONObject product, String areaId) throws JSONException {
		JSONObject service = state.approvedService(product.getString("uid"));
		return service != null && State.contains(service.getJSONArray("service_area"), areaId);
	}
}
