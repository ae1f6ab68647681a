package stubserver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's back end, mod ServiceUser: the service persons' catalogue, the application
 * to become one and a service person's own settings. Its order acts are OrderModule's.
 */
public class ServiceUserModule implements Module {

	private State state;
	private OrderModule orders;

	public ServiceUserModule(State state, OrderModule orders) {
		this.state = state;
		this.orders = orders;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		if ("service_order".equals(act) || "confirm_order".equals(act) || "ordermanage".equals(act)
				|| "statistics_order".equals(act)) {
			return orders.handleService(act, req);
		}
		JSONObject user = state.user(req);
		if ("servicetopTag".equals(act)) {
			return state.list("service_tags");
		}
		if ("serviceuserlist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.where("services", "status", "1");
			for (int i = 0; i < all.length(); i++) {
				JSONObject service = all.getJSONObject(i);
				if ((!req.has("tag_id") || State.contains(service.getJSONArray("tag_ids"), req.get("tag_id")))
						&& service.getString("name").contains(req.get("name", ""))) {
					list.put(service);
				}
			}
			// order 1 service count, 2 grade, 3 price down, 4 price up; else as stored.
			String order = req.get("order", "0");
			if ("1".equals(order) || "2".equals(order)) {
				list = State.sort(list, "1".equals(order) ? "service_count" : "lv", true);
			} else if ("3".equals(order) || "4".equals(order)) {
				list = State.sort(list, "average_price", "3".equals(order));
			}
			list = State.page(list, req);
			for (int i = 0; i < list.length(); i++) {
				list.put(i, state.merchantJson(list.getJSONObject(i), user));
			}
			return list;
		}
		if ("mind_producelist".equals(act)) {
			return state.products(State.page(state.where("products", "uid", req.get("uid", "")), req));
		}
		if ("commentlist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.where("comments", "service_uid", req.get("uid", ""));
			// Newest first; the commenter's fields sit beside the comment's.
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject comment = all.getJSONObject(i);
				JSONObject json = state.userJson(state.find("users", "uid", comment.getString("uid")));
				for (String key : new String[] { "content", "grade", "ctime" }) {
					json.put(key, comment.getString(key));
				}
				list.put(json);
			}
			return State.page(list, req);
		}
		if ("protocol".equals(act)) {
			return state.data.getJSONObject("protocol");
		}
		if (user == null) {
			// review's -1 is the app's own "no answer".
			return new JSONObject().put("status", "review".equals(act) ? -1 : 0).put("msg", "请先登录");
		}
		String uid = user.getString("uid");
		JSONObject service = state.service(uid);
		if ("review".equals(act)) {
			// 0 pending, 1 approved, 2 not applied.
			return new JSONObject().put("status", service == null ? 2 : service.getInt("status"));
		}
		if ("apply".equals(act)) {
			if (service != null) {
				return State.fail("已申请");
			}
			JSONArray photos = new JSONArray();
			for (Request.Part part : req.files) {
				photos.put(state.saveFile(part));
			}
			// No act of the app approves it, so it stays pending.
			state.list("services").put(new JSONObject().put("uid", uid).put("status", "0").put("name", req.get("name"))
					.put("ID", req.get("ID")).put("working_seniority", req.get("working_seniority"))
					.put("des", req.get("des")).put("tag_ids", State.split(req.get("tag_id"))).put("ID_photos", photos));
			return State.ok("提交成功，请等待审核");
		}
		if (state.approvedService(uid) == null) {
			return State.fail("还不是服务人员");
		}
		if ("finance".equals(act)) {
			user.put("isfinance", 1).put("accountID", req.get("accountID")).put("name", req.get("name")).put("type", req.get("type"));
			return State.ok("绑定成功");
		}
		if ("service_area".equals(act)) {
			service.put("service_area", State.split(req.get("area_id")));
			return State.ok("修改成功");
		}
		if ("time_management".equals(act)) {
			// [{"yyyy-MM-d":[slots]},...]: each date sent replaces its slots (none clears it), the others stay.
			JSONArray days = new JSONArray(req.get("service_time", "[]"));
			JSONObject times = service.getJSONObject("times");
			for (int i = 0; i < days.length(); i++) {
				Iterator<String> dates = days.getJSONObject(i).keys();
				while (dates.hasNext()) {
					String date = dates.next();
					JSONArray slots = days.getJSONObject(i).getJSONArray(date);
					times.put(date, slots.length() == 0 ? null : slots);
				}
			}
			return State.ok("设置成功");
		}
		return null;
	}
}
