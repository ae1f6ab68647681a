/*
 * Stand-in for the app's back end (index.php?app=api&mod=Order&act=...): the Order actions, and the
 * service person's order actions of mod ServiceUser (handleService). Alipay and WeChat are not
 * reached: the payment settings are test values made at start, and only notify_url with
 * trade_status 9000 marks an order paid.
 */
package stubserver;

import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mod Order
 * 订单记录（orders列表）：order_id, order_sn, old_sn[以前的订单号], uid(下单用户), service_uid(服务人员),
 * produce_id, produceinfo{produce_name,price,attach_id}, surcharge, coupon_id, coupon_price, total,
 * consignee, mobile, address, reservation_time("yyyy-MM-d HH:mm"), payment, statusname, prev_status(申请取消前的状态),
 * paid("0"/"1"), is_remove, remove_cause, is_complaints, user_del("1"=用户已删除), ctime, done_time(完成时间，秒), prepay_id
 */
public class OrderModule implements Module {

	/** 用户订单页签：{status值, count中的键, 包含的订单状态...} */
	private static final String[][] USER_TABS = { { "1", "waitcount", "待付款" },
			{ "2", "makingcount", "等待接单", "已接单", "待取消" }, { "3", "waitreviewscount", "待评价" } };
	/** 服务人员订单页签 */
	private static final String[][] SERVICE_TABS = { { "4", "waitcount", "等待接单" }, { "2", "makingcount", "已接单" },
			{ "5", "waitcanceledcount", "待取消" } };
	/** 占用预约时段的订单状态（已付款、未结束） */
	private static final String BOOKED = ",等待接单,已接单,待取消,";

	// Payment test values, made once when the class loads.
	private static final Random RANDOM = new Random();
	private static final String ALIPAY_PID = "2088" + digits(12);
	private static final String ALIPAY_KEY = rsaKey();
	private static final String WEIXIN_PARTNER = "1" + digits(9);
	private static final String WEIXIN_KEY = digits(32);
	private static int snCount = 0;

	private State state;

	public OrderModule(State state) {
		this.state = state;
	}

	@Override
	public Object handle(String act, Request req) throws Exception {
		// Acts without a user first.
		if ("arealist".equals(act)) {
			String city = req.get("area_title", "").replaceAll("市$", "");
			JSONArray list = new JSONArray();
			JSONArray areas = state.list("areas");
			for (int i = 0; i < areas.length() && city.length() > 0; i++) {
				JSONObject area = areas.getJSONObject(i);
				if (area.optString("city_name").replaceAll("市$", "").equals(city)) {
					JSONObject json = new JSONObject();
					json.put("area_id", area.getString("area_id"));
					json.put("pid", area.getString("pid"));
					json.put("title", area.getString("title"));
					json.put("child", area.optJSONArray("child") == null ? new JSONArray() : area.getJSONArray("child"));
					list.put(json);
				}
			}
			return list;
		}
		if ("matearer".equals(act)) {
			JSONObject service = state.approvedService(req.get("uid", ""));
			JSONArray areas = service == null ? new JSONArray() : service.getJSONArray("service_area");
			for (int i = 0; i < areas.length(); i++) {
				if (areas.getString(i).equals(req.get("area_id"))) {
					return State.ok("在服务范围内");
				}
			}
			return State.fail("不在服务范围内");
		}
		if ("config_zhifubao".equals(act)) {
			JSONObject json = new JSONObject();
			json.put("id", 1);
			json.put("pay_name", "支付宝");
			json.put("appid", "");
			json.put("pid", ALIPAY_PID);
			json.put("appkey", ALIPAY_KEY);
			json.put("appaccount", "seller@example.com");
			json.put("pay_type", "1");
			json.put("is_useing", "1");
			json.put("ctime", "1420070400");
			return json;
		}
		if ("notify_url".equals(act)) {
			// Alipay's own notice (notify_url.php) names the order out_trade_no.
			JSONObject order = bySn(req.get("order_sn", req.get("out_trade_no", "")));
			if (order == null) {
				return State.fail("订单不存在");
			}
			if (!"9000".equals(req.get("trade_status"))) {
				return State.fail("未支付");
			}
			if ("待付款".equals(order.getString("statusname"))) {
				order.put("statusname", "等待接单");
				order.put("paid", "1");
			}
			return State.ok("支付成功");
		}
		JSONObject user = state.user(req);
		if (user == null) {
			if ("coupon".equals(act)) {
				return new JSONArray();
			}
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
				for (Map.Entry<String, JSONArray> day : slots(service, req.has("service_id")).entrySet()) {
					if (day.getValue().length() > 0) {
						data.put(new JSONObject().put(day.getKey(), day.getValue()));
					}
				}
			}
			return new JSONObject().put("data", data);
		}
		if ("coupon".equals(act)) {
			JSONArray list = new JSONArray();
			JSONArray all = state.list("coupons");
			for (int i = 0; i < all.length(); i++) {
				JSONObject coupon = all.getJSONObject(i);
				if (usable(coupon, uid)) {
					JSONObject json = new JSONObject();
					for (String key : new String[] { "coupon_id", "coupon_name", "coupon_value", "start_time", "end_time",
							"des", "quota_value" }) {
						json.put(key, coupon.get(key));
					}
					list.put(json);
				}
			}
			return list;
		}
		if ("addorder_info".equals(act)) {
			return addOrder(user, req);
		}
		if ("orderlist".equals(act)) {
			return orderList(uid, false, req);
		}
		if ("again_order_sn".equals(act)) {
			// The app reads status, msg and order_sn, all three.
			JSONObject order = order(req, "uid", uid);
			if (order == null || !"待付款".equals(order.getString("statusname"))) {
				return State.fail("订单不能支付").put("order_sn", "");
			}
			order.getJSONArray("old_sn").put(order.getString("order_sn"));
			order.put("order_sn", newSn());
			return State.ok("获取成功").put("order_sn", order.getString("order_sn"));
		}
		if ("weixin".equals(act)) {
			JSONObject order = bySn(req.get("out_trade_no", ""));
			if (order == null || !order.getString("uid").equals(uid) || !"待付款".equals(order.getString("statusname"))) {
				return State.fail("订单不能支付");
			}
			JSONObject json = new JSONObject();
			json.put("appid", "YOUR_WECHAT_APP_ID");
			json.put("partnerid", WEIXIN_PARTNER);
			json.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(10));
			json.put("noncestr", digits(16));
			json.put("timestamp", String.valueOf(State.now()));
			json.put("package", "Sign=WXPay");
			json.put("sign", md5(json.getString("appid") + json.getString("noncestr") + json.getString("prepayid")
					+ json.getString("timestamp") + WEIXIN_KEY));
			order.put("prepay_id", json.getString("prepayid"));
			return json;
		}
		JSONObject order = order(req, "uid", uid);
		if (order == null) {
			return State.fail("订单不存在");
		}
		String status = order.getString("statusname");
		if ("removeorder".equals(act)) {
			if ("待付款".equals(status)) {
				cancel(order);
				return State.ok("订单已取消");
			}
			if ((!"等待接单".equals(status) && !"已接单".equals(status)) || "1".equals(order.getString("is_remove"))) {
				return State.fail("订单不能取消");
			}
			// A paid order waits for the service person (ServiceUser/ordermanage).
			order.put("prev_status", status);
			order.put("statusname", "待取消");
			order.put("is_remove", "1");
			order.put("remove_cause", req.get("remove_cause", ""));
			return State.ok("已申请取消");
		}
		if ("firmorder".equals(act)) {
			if (!"已接单".equals(status)) {
				return State.fail("订单不能确认");
			}
			order.put("statusname", "待评价");
			order.put("done_time", State.now());
			JSONObject product = state.find("products", "produce_id", order.getString("produce_id"));
			if (product != null) {
				product.put("sales", String.valueOf(product.optInt("sales") + 1));
			}
			JSONObject service = state.service(order.getString("service_uid"));
			if (service != null) {
				int count = service.optInt("service_count");
				double average = (service.optDouble("average_price", 0) * count + Double.parseDouble(order.getString("total")))
						/ (count + 1);
				service.put("service_count", String.valueOf(count + 1));
				service.put("average_price", money(average));
			}
			return State.ok("确认成功");
		}
		if ("comment".equals(act)) {
			if (!"待评价".equals(status)) {
				return State.fail("订单不能评价");
			}
			String serviceUid = order.getString("service_uid");
			JSONObject comment = new JSONObject();
			comment.put("comment_id", state.nextId("comments", "comment_id"));
			comment.put("service_uid", serviceUid);
			comment.put("uid", uid);
			comment.put("content", req.get("content", ""));
			comment.put("grade", String.valueOf(Math.round(Float.parseFloat(req.get("lv", "0")))));
			comment.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			state.list("comments").put(comment);
			order.put("statusname", "已评价");
			// comment_count and lv (rounded average grade) from all of the service person's comments.
			JSONArray all = state.list("comments");
			int count = 0;
			int sum = 0;
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("service_uid").equals(serviceUid)) {
					count++;
					sum += all.getJSONObject(i).optInt("grade");
				}
			}
			JSONObject service = state.service(serviceUid);
			if (service != null) {
				service.put("comment_count", String.valueOf(count));
				service.put("lv", String.valueOf(Math.round((float) sum / count)));
			}
			return State.ok("评价成功");
		}
		if ("complaints".equals(act)) {
			if (!req.has("content") || "1".equals(order.getString("is_complaints"))) {
				return State.fail("不能投诉");
			}
			JSONObject complaint = new JSONObject();
			complaint.put("complaint_id", state.nextId("complaints", "complaint_id"));
			complaint.put("order_id", order.getString("order_id"));
			complaint.put("uid", uid);
			complaint.put("content", req.get("content"));
			complaint.put("ctime", State.now());
			state.list("complaints").put(complaint);
			order.put("is_complaints", "1");
			return State.ok("投诉成功");
		}
		if ("delOrder".equals(act)) {
			if (!"已评价".equals(status) && !"已取消".equals(status)) {
				return State.fail("订单不能删除");
			}
			// Hidden for the user only; the service person's bill keeps it.
			order.put("user_del", "1");
			return State.ok("删除成功");
		}
		return null;
	}

	/**
	 * mod ServiceUser的订单act：service_order, confirm_order, ordermanage, statistics_order。null = 不是这些act
	 */
	public Object handleService(String act, Request req) throws Exception {
		JSONObject user = state.user(req);
		JSONObject service = user == null ? null : state.approvedService(user.getString("uid"));
		if (service == null) {
			return State.fail("不是服务人员");
		}
		String uid = user.getString("uid");
		if ("service_order".equals(act)) {
			return orderList(uid, true, req);
		}
		if ("statistics_order".equals(act)) {
			// date is "yyyy-MM" (or "yyyy-M"); completed orders of that month.
			String[] ym = req.get("date", "").split("-");
			String month = ym.length < 2 ? "" : Integer.parseInt(ym[0]) + "-" + Integer.parseInt(ym[1]);
			JSONArray data = new JSONArray();
			double total = 0;
			JSONArray all = state.list("orders");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject order = all.getJSONObject(i);
				if (order.getString("service_uid").equals(uid) && order.has("done_time") && month
						.equals(new SimpleDateFormat("yyyy-M").format(new Date(order.getLong("done_time") * 1000)))) {
					data.put(orderJson(order));
					total += Double.parseDouble(order.getString("total"));
				}
			}
			return new JSONObject().put("data", state.page(data, req)).put("totalmoney", money(total));
		}
		JSONObject order = order(req, "service_uid", uid);
		if (order == null) {
			return State.fail("订单不存在");
		}
		String status = order.getString("statusname");
		if ("confirm_order".equals(act)) {
			if (!"等待接单".equals(status)) {
				return State.fail("订单不能接单");
			}
			if ("1".equals(req.get("status"))) {
				order.put("statusname", "已接单");
				return State.ok("已接单");
			}
			cancel(order);
			return State.ok("已拒绝");
		}
		if ("ordermanage".equals(act)) {
			if (!"待取消".equals(status)) {
				return State.fail("订单没有申请取消");
			}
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

	/** 下单：待付款，用优惠券（标记已用），总价由服务端计算 */
	private JSONObject addOrder(JSONObject user, Request req) throws Exception {
		JSONObject product = state.find("products", "produce_id", req.get("produce_id", ""));
		JSONObject service = product == null ? null : state.approvedService(product.getString("uid"));
		if (service == null) {
			return State.fail("该服务不存在");
		}
		for (String key : new String[] { "consignee", "mobile", "address", "reservation_time" }) {
			if (!req.has(key)) {
				return State.fail("预约信息不完整");
			}
		}
		String[] time = req.get("reservation_time").trim().split(" +");
		JSONArray taken = time.length < 2 ? null : slots(service, true).get(day(time[0]));
		for (int i = 0; taken != null && i < taken.length(); i++) {
			if (taken.getString(i).equals(time[1])) {
				return State.fail("该时间已被预约");
			}
		}
		double price = Double.parseDouble(product.getString("price")) + Double.parseDouble(product.optString("surcharge", "0"));
		double couponPrice = 0;
		JSONObject coupon = null;
		if (req.has("coupon_id")) {
			coupon = state.find("coupons", "coupon_id", req.get("coupon_id"));
			if (coupon == null || !usable(coupon, user.getString("uid")) || coupon.optInt("quota_value") > price) {
				return State.fail("优惠券不可用");
			}
			couponPrice = Double.parseDouble(coupon.getString("coupon_value"));
			coupon.put("used", "1");
		}
		JSONObject order = new JSONObject();
		order.put("order_id", state.nextId("orders", "order_id"));
		order.put("order_sn", newSn());
		order.put("old_sn", new JSONArray());
		order.put("uid", user.getString("uid"));
		order.put("service_uid", service.getString("uid"));
		order.put("produce_id", product.getString("produce_id"));
		JSONObject info = new JSONObject();
		info.put("produce_name", product.getString("produce_name"));
		info.put("price", product.getString("price"));
		info.put("attach_id", product.optString("attach_id"));
		order.put("produceinfo", info);
		order.put("surcharge", product.optString("surcharge", "0"));
		order.put("coupon_id", coupon == null ? "" : req.get("coupon_id"));
		order.put("coupon_price", coupon == null ? "0" : coupon.getString("coupon_value"));
		order.put("total", money(Math.max(0, price - couponPrice)));
		for (String key : new String[] { "consignee", "mobile", "address", "reservation_time" }) {
			order.put(key, req.get(key));
		}
		order.put("payment", req.get("payment", ""));
		order.put("statusname", "待付款");
		order.put("prev_status", "");
		order.put("paid", "0");
		order.put("is_remove", "0");
		order.put("remove_cause", "");
		order.put("is_complaints", "0");
		order.put("user_del", "0");
		order.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		state.list("orders").put(order);
		JSONObject json = State.ok("下单成功");
		json.put("order_sn", order.getString("order_sn"));
		json.put("order_id", order.getString("order_id"));
		return json;
	}

	/** 订单列表：用户的（未删除的）或服务人员收到的（已付款的），按页签过滤，新的在前，带各页签数量 */
	private JSONObject orderList(String uid, boolean service, Request req) throws Exception {
		String[][] tabs = service ? SERVICE_TABS : USER_TABS;
		String tab = req.get("status", "");
		int[] counts = new int[tabs.length];
		JSONArray data = new JSONArray();
		JSONArray all = state.list("orders");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject order = all.getJSONObject(i);
			boolean mine = service ? order.getString("service_uid").equals(uid) && "1".equals(order.getString("paid"))
					: order.getString("uid").equals(uid) && !"1".equals(order.getString("user_del"));
			if (!mine) {
				continue;
			}
			boolean shown = true;
			for (int t = 0; t < tabs.length; t++) {
				boolean in = false;
				for (int k = 2; k < tabs[t].length; k++) {
					in = in || tabs[t][k].equals(order.getString("statusname"));
				}
				if (in) {
					counts[t]++;
				}
				if (tabs[t][0].equals(tab)) {
					shown = in;
				}
			}
			if (shown) {
				data.put(orderJson(order));
			}
		}
		JSONObject count = new JSONObject();
		for (int t = 0; t < tabs.length; t++) {
			count.put(tabs[t][1], String.valueOf(counts[t]));
		}
		return new JSONObject().put("data", state.page(data, req)).put("count", count);
	}

	/** 订单，键同Order(JSONObject) */
	private JSONObject orderJson(JSONObject order) throws Exception {
		JSONObject json = new JSONObject();
		for (String key : new String[] { "order_id", "order_sn", "statusname", "total", "surcharge", "coupon_price", "ctime",
				"is_remove", "remove_cause", "is_complaints", "address", "reservation_time", "consignee", "mobile",
				"produce_id" }) {
			json.put(key, order.getString(key));
		}
		json.put("produceinfo", state.withUrls(order.getJSONObject("produceinfo")));
		JSONObject service = state.service(order.getString("service_uid"));
		if (service != null) {
			json.put("serviceuser", new JSONObject().put("name", service.getString("name")).put("mobile",
					service.getString("mobile")));
		}
		return json;
	}

	/** 服务人员不可预约的时段：日期("yyyy-MM-d") -> 时段；booked时加上已付款订单占用的时段 */
	private Map<String, JSONArray> slots(JSONObject service, boolean booked) throws Exception {
		Map<String, JSONArray> days = new TreeMap<String, JSONArray>();
		JSONObject times = service.optJSONObject("times");
		Iterator<String> keys = times == null ? null : times.keys();
		while (keys != null && keys.hasNext()) {
			String key = keys.next();
			JSONArray list = times.getJSONArray(key);
			for (int i = 0; i < list.length(); i++) {
				add(days, day(key), list.getString(i));
			}
		}
		JSONArray all = state.list("orders");
		for (int i = 0; booked && i < all.length(); i++) {
			JSONObject order = all.getJSONObject(i);
			String[] time = order.getString("reservation_time").trim().split(" +");
			if (order.getString("service_uid").equals(service.getString("uid")) && time.length > 1
					&& BOOKED.contains("," + order.getString("statusname") + ",")) {
				add(days, day(time[0]), time[1]);
			}
		}
		return days;
	}

	private static void add(Map<String, JSONArray> days, String day, String slot) throws Exception {
		if (!days.containsKey(day)) {
			days.put(day, new JSONArray());
		}
		JSONArray list = days.get(day);
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(slot)) {
				return;
			}
		}
		list.put(slot);
	}

	/** 日期写成app用的键：月份补0，日不补，如2030-04-5 */
	private static String day(String date) {
		String[] p = date.trim().split("-");
		if (p.length < 3) {
			return date;
		}
		int month = Integer.parseInt(p[1]);
		return Integer.parseInt(p[0]) + "-" + (month < 10 ? "0" : "") + month + "-" + Integer.parseInt(p[2]);
	}

	/** 取消订单，退还优惠券 */
	private void cancel(JSONObject order) throws Exception {
		order.put("statusname", "已取消");
		JSONObject coupon = state.find("coupons", "coupon_id", order.getString("coupon_id"));
		if (coupon != null) {
			coupon.put("used", "0");
		}
	}

	/** 用户的未用、在有效期内的优惠券 */
	private static boolean usable(JSONObject coupon, String uid) throws Exception {
		long now = State.now();
		return coupon.getString("uid").equals(uid) && !"1".equals(coupon.getString("used"))
				&& coupon.getLong("start_time") <= now && coupon.getLong("end_time") >= now;
	}

	/** 请求中order_id对应的订单，owner键(uid或service_uid)须是当前用户 */
	private JSONObject order(Request req, String ownerKey, String uid) throws Exception {
		JSONObject order = state.find("orders", "order_id", req.get("order_id", ""));
		if (order == null) {
			order = bySn(req.get("order_sn", ""));
		}
		return order != null && order.getString(ownerKey).equals(uid) ? order : null;
	}

	/** 由订单号（现在的或以前的）找订单 */
	private JSONObject bySn(String sn) throws Exception {
		JSONArray all = state.list("orders");
		for (int i = 0; i < all.length() && sn.length() > 0; i++) {
			JSONObject order = all.getJSONObject(i);
			if (order.getString("order_sn").equals(sn) || ("," + State.join(order.getJSONArray("old_sn")) + ",").contains("," + sn + ",")) {
				return order;
			}
		}
		return null;
	}

	private static String newSn() {
		snCount++;
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", snCount % 10000);
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/** 测试用的RSA私钥，PKCS#8，Base64 */
	private static String rsaKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
