/*
 * Stand-in for the app's back end (index.php?app=api&mod=ServiceUser&act=...): the ServiceUser actions,
 * the service persons' catalogue, the application to become one and a service person's own settings.
 * The order acts of this mod are answered by OrderModule.
 */
package stubserver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mod ServiceUser
 */
public class ServiceUserModule implements Module {

	private State state;

	public ServiceUserModule(State state) {
		this.state = state;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		if ("service_order".equals(act) || "confirm_order".equals(act) || "ordermanage".equals(act)
				|| "statistics_order".equals(act)) {
			return state.orders.handleService(act, req);
		}
		JSONObject user = state.user(req);
		if ("servicetopTag".equals(act)) {
			return state.list("service_tags");
		}
		if ("serviceuserlist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("services");
			for (int i = 0; i < all.length(); i++) {
				JSONObject service = all.getJSONObject(i);
				if (!"1".equals(service.optString("status"))) {
					continue;
				}
				if (req.has("tag_id") && !ProduceModule.contains(service.optJSONArray("tag_ids"), req.get("tag_id"))) {
					continue;
				}
				if (req.has("name") && service.getString("name").indexOf(req.get("name")) < 0) {
					continue;
				}
				list.put(state.merchantJson(service, user));
			}
			// order 1 service count, 2 grade, 3 price down, 4 price up; else as stored.
			String order = req.get("order", "0");
			if ("1".equals(order)) {
				list = ProduceModule.sort(list, "service_count", true);
			} else if ("2".equals(order)) {
				list = ProduceModule.sort(list, "lv", true);
			} else if ("3".equals(order) || "4".equals(order)) {
				list = ProduceModule.sort(list, "average_price", "3".equals(order));
			}
			return state.page(list, req);
		}
		if ("mind_producelist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("products");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("uid").equals(req.get("uid"))) {
					list.put(state.productJson(all.getJSONObject(i)));
				}
			}
			return state.page(list, req);
		}
		if ("commentlist".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("comments");
			// Newest first; the commenter's fields sit beside the comment's.
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject comment = all.getJSONObject(i);
				JSONObject author = state.find("users", "uid", comment.getString("uid"));
				if (author == null || !comment.getString("service_uid").equals(req.get("uid"))) {
					continue;
				}
				JSONObject json = new JSONObject();
				for (String key : new String[] { "comment_id", "content", "grade", "ctime" }) {
					json.put(key, comment.getString(key));
				}
				for (String key : new String[] { "uid", "uname", "login" }) {
					json.put(key, author.getString(key));
				}
				for (String key : new String[] { "avatar", "avatar_middle", "avatar_big" }) {
					json.put(key, state.url(author.optString(key)));
				}
				json.put("isfinance", 0);
				list.put(json);
			}
			return state.page(list, req);
		}
		if ("protocol".equals(act)) {
			return state.data.getJSONObject("protocol");
		}
		if (user == null) {
			// review's -1 is the app's own "no answer".
			return "review".equals(act) ? new JSONObject().put("status", -1).put("msg", "请先登录") : State.fail("请先登录");
		}
		String uid = user.getString("uid");
		JSONObject service = state.service(uid);
		if ("review".equals(act)) {
			// 0 pending, 1 approved, 2 not applied or refused.
			return new JSONObject().put("status", service == null ? 2 : Integer.parseInt(service.getString("status")));
		}
		if ("apply".equals(act)) {
			if (service != null && !"2".equals(service.getString("status"))) {
				return State.fail("1".equals(service.getString("status")) ? "已是服务人员" : "申请正在审核中");
			}
			if (!req.has("name") || !req.has("ID") || req.files.size() < 2) {
				return State.fail("请填写姓名、身份证号并上传身份证正反面照片");
			}
			if (service == null) {
				service = new JSONObject();
				service.put("service_id", state.nextId("services", "service_id"));
				service.put("uid", uid);
				service.put("lv", "0");
				service.put("service_count", "0");
				service.put("average_price", "0");
				service.put("comment_count", "0");
				service.put("service_area", new JSONArray());
				service.put("times", new JSONObject());
				state.list("services").put(service);
			}
			service.put("name", req.get("name"));
			service.put("mobile", user.getString("login"));
			service.put("attach_id", user.optString("avatar"));
			service.put("des", req.get("des", ""));
			service.put("tag_ids", State.split(req.get("tag_id")));
			service.put("ID", req.get("ID"));
			service.put("working_seniority", req.get("working_seniority", ""));
			JSONArray photos = new JSONArray();
			for (Request.Part part : req.files) {
				photos.put(state.saveFile(part));
			}
			service.put("ID_photos", photos);
			// No act of the app approves it, so it stays pending.
			service.put("status", "0");
			return State.ok("提交成功，请等待审核");
		}
		if (state.approvedService(uid) == null) {
			return State.fail("还不是服务人员");
		}
		if ("finance".equals(act)) {
			if (!req.has("accountID") || !req.has("name")) {
				return State.fail("账号信息不完整");
			}
			user.put("isfinance", 1);
			user.put("accountID", req.get("accountID"));
			user.put("name", req.get("name"));
			user.put("type", req.get("type", "0"));
			return State.ok("绑定成功");
		}
		if ("service_area".equals(act)) {
			JSONArray ids = State.split(req.get("area_id"));
			JSONArray areas = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject area = state.area(ids.getString(i));
				// Only second-level areas are served.
				if (area == null || "0".equals(area.getString("pid"))) {
					return State.fail("区域不存在");
				}
				areas.put(ids.getString(i));
			}
			if (areas.length() == 0) {
				return State.fail("请选择服务区域");
			}
			service.put("service_area", areas);
			return State.ok("修改成功");
		}
		if ("time_management".equals(act)) {
			// [{"yyyy-MM-d":[slots]},...]: each date sent replaces its slots, the others stay.
			JSONArray days = new JSONArray(req.get("service_time", "[]"));
			JSONObject times = service.optJSONObject("times");
			if (times == null) {
				times = new JSONObject();
				service.put("times", times);
			}
			for (int i = 0; i < days.length(); i++) {
				JSONObject day = days.getJSONObject(i);
				Iterator<String> dates = day.keys();
				while (dates.hasNext()) {
					String date = dates.next();
					JSONArray slots = day.getJSONArray(date);
					if (slots.length() == 0) {
						times.remove(dateKey(date));
					} else {
						times.put(dateKey(date), slots);
					}
				}
			}
			return State.ok("设置成功");
		}
		return null;
	}

	/** 日期统一成app写的样子yyyy-MM-d：月补0，日不补 */
	static String dateKey(String date) {
		String[] parts = date.trim().split("-");
		return parts[0] + "-" + String.format("%02d", Integer.parseInt(parts[1])) + "-" + Integer.parseInt(parts[2]);
	}
}
