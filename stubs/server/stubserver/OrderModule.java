package stubserver;

import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's back end, mod Order, and the service person's order acts of mod
 * ServiceUser (handleService). Alipay and WeChat are not reached: their settings are the seed's,
 * with an RSA key made at start, and only notify_url with trade_status 9000 (Alipay) or 0 (WeChat)
 * marks an order paid. An order (list orders) is kept as Order(JSONObject) reads it, and besides:
 * old_sn (earlier order_sns), uid, service_uid, coupon_id, paid, prev_status (before a cancel was
 * asked), user_del, done_time.
 */
public class OrderModule implements Module {

	/** The tabs of the order lists: {status sent, its count key, ",its order states,"} */
	private static final String[][] USER_TABS = { { "1", "waitcount", ",待付款," },
			{ "2", "makingcount", ",等待接单,已接单,待取消," }, { "3", "waitreviewscount", ",待评价," } };
	private static final String[][] SERVICE_TABS = { { "4", "waitcount", ",等待接单," }, { "2", "makingcount", ",已接单," },
			{ "5", "waitcanceledcount", ",待取消," } };

	private State state;
	private Random random = new Random();
	private int snCount = 0;

	public OrderModule(State state) throws Exception {
		this.state = state;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		state.data.getJSONObject("alipay").put("appkey",
				Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		// Acts without a user first.
		if ("arealist".equals(act)) {
			return state.where("areas", "city_name", req.get("area_title", ""));
		}
		if ("matearer".equals(act)) {
			JSONObject service = state.approvedService(req.get("uid", ""));
			return service != null && State.contains(service.getJSONArray("service_area"), req.get("area_id", ""))
					? State.ok("在服务范围内") : State.fail("不在服务范围内");
		}
		if ("config_zhifubao".equals(act)) {
			return state.data.getJSONObject("alipay");
		}
		if ("notify_url".equals(act)) {
			// Alipay answers 9000 and WeChat 0; the number may be one that again_order_sn replaced.
			String sn = req.get("order_sn", "");
			JSONObject order = state.find("orders", "order_sn", sn);
			JSONArray orders = state.list("orders");
			for (int i = 0; order == null && i < orders.length(); i++) {
				order = State.contains(orders.getJSONObject(i).getJSONArray("old_sn"), sn) ? orders.getJSONObject(i) : null;
			}
			if (order == null || !"9000".equals(req.get("trade_status")) && !"0".equals(req.get("trade_status"))) {
				return State.fail("未支付");
			}
			if ("待付款".equals(order.getString("statusname"))) {
				order.put("statusname", "等待接单").put("paid", "1");
			}
			return State.ok("支付成功");
		}
		JSONObject user = state.user(req);
		if (user == null) {
			return State.fail("请先登录");
		}
		String uid = user.getString("uid");
		if ("matetime".equals(act)) {
			// With service_id: a product's service person, for booking. Without: the caller's own
			// blocked slots, which the time screen sends back whole (so no booked slots there).
			JSONObject service = req.has("service_id") ? state.find("services", "service_id", req.get("service_id"))
					: state.approvedService(uid);
			JSONArray data = new JSONArray();
			if (service != null) {
				for (Map.Entry<String, Set<String>> day : state.taken(service, req.has("service_id")).entrySet()) {
					data.put(new JSONObject().put(day.getKey(), new JSONArray(day.getValue())));
				}
			}
			return new JSONObject().put("data", data);
		}
		if ("coupon".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.where("coupons", "uid", uid);
			for (int i = 0; i < all.length(); i++) {
				if (usable(all.getJSONObject(i))) {
					list.put(all.getJSONObject(i));
				}
			}
			return list;
		}
		if ("addorder_info".equals(act)) {
			return addOrder(uid, req);
		}
		if ("orderlist".equals(act)) {
			return orderList(uid, USER_TABS, req);
		}
		if ("weixin".equals(act)) {
			JSONObject order = state.find("orders", "order_sn", req.get("out_trade_no", ""));
			if (order == null || !order.getString("uid").equals(uid)) {
				return State.fail("订单不存在");
			}
			return new JSONObject(state.data.getJSONObject("weixin").toString()).put("prepayid", "wx" + order.getString("order_sn"))
					.put("noncestr", Long.toHexString(random.nextLong())).put("timestamp", String.valueOf(State.now()));
		}
		JSONObject order = state.find("orders", "order_id", req.get("order_id", ""));
		if (order == null || !order.getString("uid").equals(uid)) {
			return State.fail("订单不存在");
		}
		if ("again_order_sn".equals(act)) {
			// The app reads status, msg and order_sn, all three.
			order.getJSONArray("old_sn").put(order.getString("order_sn"));
			order.put("order_sn", newSn());
			return State.ok("获取成功").put("order_sn", order.getString("order_sn"));
		}
		if ("removeorder".equals(act)) {
			if ("待付款".equals(order.getString("statusname"))) {
				cancel(order);
				return State.ok("订单已取消");
			}
			// A paid order waits for the service person (ServiceUser/ordermanage).
			order.put("prev_status", order.getString("statusname")).put("statusname", "待取消").put("is_remove", "1")
					.put("remove_cause", req.get("remove_cause", ""));
			return State.ok("已申请取消");
		}
		JSONObject service = state.service(order.getString("service_uid"));
		if ("firmorder".equals(act)) {
			order.put("statusname", "待评价").put("done_time", State.now());
			JSONObject product = state.find("products", "produce_id", order.getString("produce_id"));
			if (product != null) {
				product.put("sales", String.valueOf(product.getInt("sales") + 1));
			}
			int count = service.getInt("service_count");
			service.put("service_count", String.valueOf(count + 1)).put("average_price",
					money((service.getDouble("average_price") * count + order.getDouble("total")) / (count + 1)));
			return State.ok("确认成功");
		}
		if ("comment".equals(act)) {
			state.list("comments").put(new JSONObject().put("service_uid", service.getString("uid")).put("uid", uid)
					.put("content", req.get("content", "")).put("grade", String.valueOf(Math.round(Float.parseFloat(req.get("lv", "0")))))
					.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			order.put("statusname", "已评价");
			// comment_count and lv (the rounded average grade) from all of the service person's comments.
			JSONArray all = state.where("comments", "service_uid", service.getString("uid"));
			int sum = 0;
			for (int i = 0; i < all.length(); i++) {
				sum += all.getJSONObject(i).getInt("grade");
			}
			service.put("comment_count", String.valueOf(all.length())).put("lv", String.valueOf(Math.round((float) sum / all.length())));
			return State.ok("评价成功");
		}
		if ("complaints".equals(act)) {
			state.list("complaints").put(new JSONObject().put("order_id", order.getString("order_id")).put("content", req.get("content", "")));
			order.put("is_complaints", "1");
			return State.ok("投诉成功");
		}
		if ("delOrder".equals(act)) {
			// Hidden for the user only; the service person's bill keeps it.
			order.put("user_del", "1");
			return State.ok("删除成功");
		}
		return null;
	}

	/** The order acts of mod ServiceUser: service_order, statistics_order, confirm_order, ordermanage */
	public Object handleService(String act, Request req) throws Exception {
		JSONObject user = state.user(req);
		if (user == null || state.approvedService(user.getString("uid")) == null) {
			return State.fail("不是服务人员");
		}
		String uid = user.getString("uid");
		if ("service_order".equals(act)) {
			return orderList(uid, SERVICE_TABS, req);
		}
		if ("statistics_order".equals(act)) {
			// date is "yyyy-MM": the orders done in that month.
			JSONArray all = state.where("orders", "service_uid", uid);
			JSONArray data = new JSONArray();
			double total = 0;
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject order = all.getJSONObject(i);
				if (order.has("done_time") && new SimpleDateFormat("yyyy-MM").format(new Date(order.getLong("done_time") * 1000))
						.equals(req.get("date"))) {
					data.put(orderJson(order));
					total += order.getDouble("total");
				}
			}
			return new JSONObject().put("data", State.page(data, req)).put("totalmoney", money(total));
		}
		JSONObject order = state.find("orders", "order_id", req.get("order_id", ""));
		if (order == null || !order.getString("service_uid").equals(uid)) {
			return State.fail("订单不存在");
		}
		if ("confirm_order".equals(act)) {
			if ("1".equals(req.get("status"))) {
				order.put("statusname", "已接单");
				return State.ok("已接单");
			}
			cancel(order);
			return State.ok("已拒绝");
		}
		if ("ordermanage".equals(act)) {
			if ("1".equals(req.get("manage"))) {
				cancel(order);
				return State.ok("已同意取消");
			}
			// Back to where it was; is_remove stays "1", so the user can complain but not cancel again.
			order.put("statusname", order.getString("prev_status"));
			return State.ok("已拒绝取消");
		}
		return null;
	}

	/** A new unpaid order; the total is the product's price less the coupon, which becomes used */
	private JSONObject addOrder(String uid, Request req) throws Exception {
		JSONObject product = state.find("products", "produce_id", req.get("produce_id", ""));
		if (product == null || state.approvedService(product.getString("uid")) == null) {
			return State.fail("该服务不存在");
		}
		double price = product.getDouble("price") + product.getDouble("surcharge");
		JSONObject coupon = state.find("coupons", "coupon_id", req.get("coupon_id", ""));
		if (req.has("coupon_id") && (coupon == null || !coupon.getString("uid").equals(uid) || !usable(coupon)
				|| coupon.getInt("quota_value") > price)) {
			return State.fail("优惠券不可用");
		}
		JSONObject order = new JSONObject().put("order_id", state.nextId("orders", "order_id")).put("order_sn", newSn())
				.put("old_sn", new JSONArray()).put("uid", uid).put("service_uid", product.getString("uid"))
				.put("produce_id", product.getString("produce_id")).put("produceinfo", new JSONObject()
						.put("produce_name", product.getString("produce_name")).put("price", product.getString("price"))
						.put("attach_id", product.getString("attach_id")))
				.put("surcharge", product.getString("surcharge")).put("coupon_price", "0").put("statusname", "待付款")
				.put("is_remove", "0").put("remove_cause", "").put("is_complaints", "0")
				.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		for (String key : new String[] { "consignee", "mobile", "address", "reservation_time" }) {
			order.put(key, req.get(key, ""));
		}
		if (coupon != null) {
			coupon.put("used", "1");
			order.put("coupon_id", coupon.getString("coupon_id")).put("coupon_price", coupon.getString("coupon_value"));
		}
		order.put("total", money(Math.max(0, price - order.getDouble("coupon_price"))));
		state.list("orders").put(order);
		return State.ok("下单成功").put("order_sn", order.getString("order_sn")).put("order_id", order.getString("order_id"));
	}

	/**
	 * The user's orders (but those deleted) or the service person's (those paid), newest first,
	 * those of the tab sent as status (all without one), with each tab's count.
	 */
	private JSONObject orderList(String uid, String[][] tabs, Request req) throws Exception {
		boolean service = tabs == SERVICE_TABS;
		JSONArray all = state.where("orders", service ? "service_uid" : "uid", uid);
		int[] counts = new int[tabs.length];
		JSONArray data = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject order = all.getJSONObject(i);
			if (service ? !"1".equals(order.optString("paid")) : "1".equals(order.optString("user_del"))) {
				continue;
			}
			boolean shown = true;
			for (int t = 0; t < tabs.length; t++) {
				boolean in = tabs[t][2].contains("," + order.getString("statusname") + ",");
				counts[t] += in ? 1 : 0;
				shown = tabs[t][0].equals(req.get("status")) ? in : shown;
			}
			if (shown) {
				data.put(orderJson(order));
			}
		}
		JSONObject count = new JSONObject();
		for (int t = 0; t < tabs.length; t++) {
			count.put(tabs[t][1], String.valueOf(counts[t]));
		}
		return new JSONObject().put("data", State.page(data, req)).put("count", count);
	}

	/** An order with its service person's name and mobile */
	private JSONObject orderJson(JSONObject order) throws Exception {
		JSONObject service = state.service(order.getString("service_uid"));
		return new JSONObject(order.toString()).put("serviceuser",
				new JSONObject().put("name", service.getString("name")).put("mobile", service.getString("mobile")));
	}

	/** Cancels an order and gives its coupon back */
	private void cancel(JSONObject order) throws Exception {
		order.put("statusname", "已取消");
		JSONObject coupon = state.find("coupons", "coupon_id", order.optString("coupon_id"));
		if (coupon != null) {
			coupon.put("used", "0");
		}
	}

	/** Not used and within its dates */
	private static boolean usable(JSONObject coupon) throws Exception {
		return !"1".equals(coupon.getString("used")) && coupon.getLong("start_time") <= State.now()
				&& coupon.getLong("end_time") >= State.now();
	}

	private String newSn() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++snCount % 10000);
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
