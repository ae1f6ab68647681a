/*
 * Stand-in for the app's back end (index.php?app=api&mod=...&act=...): the data it holds, in memory,
 * started from the seed file stubs/server/seed.json.
 */
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端数据。每个列表是seed.json里同名的数组，记录就是JSONObject。
 * 图片字段存相对路径（files/...），输出时用url()补成绝对地址。
 */
public class State {

	/** 每页条数 */
	public static final int PAGE_SIZE = 20;

	public int port;
	/** 整个数据，键见seed.json */
	public JSONObject data;
	/** 手机号 -> 短信验证码 */
	public Map<String, String> codes = new HashMap<String, String>();
	/** 文件名 -> 内容：上传的文件和seed里的files */
	public Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 订单act的实现，ServiceUser的订单act也交给它 */
	public OrderModule orders;

	public State(String seedPath, int port) throws Exception {
		this.port = port;
		File file = new File(seedPath);
		// Without the file (another working directory) the copy on the class path is used.
		byte[] seed = file.exists() ? Files.readAllBytes(file.toPath())
				: Request.readAll(State.class.getResourceAsStream("/" + file.getName()));
		data = new JSONObject(new String(seed, "UTF-8"));
		JSONObject seedFiles = data.optJSONObject("files");
		if (seedFiles != null) {
			Iterator<String> names = seedFiles.keys();
			while (names.hasNext()) {
				String name = names.next();
				files.put(name, seedFiles.getString(name).getBytes("UTF-8"));
			}
		}
	}

	/** 相对路径补成本服务的绝对地址 */
	public String url(String path) {
		if (path == null || path.length() == 0 || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return "http://127.0.0.1:" + port + "/" + path;
	}

	/** json的副本，其中files/开头的字符串都补成绝对地址 */
	public Object withUrls(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject copy = new JSONObject();
			Iterator<String> keys = ((JSONObject) json).keys();
			while (keys.hasNext()) {
				String key = keys.next();
				copy.put(key, withUrls(((JSONObject) json).get(key)));
			}
			return copy;
		}
		if (json instanceof JSONArray) {
			JSONArray copy = new JSONArray();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				copy.put(withUrls(((JSONArray) json).get(i)));
			}
			return copy;
		}
		if (json instanceof String && ((String) json).startsWith("files/")) {
			return url((String) json);
		}
		return json;
	}

	/** 名为name的列表，没有就建一个空的 */
	public JSONArray list(String name) throws JSONException {
		JSONArray list = data.optJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			data.put(name, list);
		}
		return list;
	}

	/** 列表中key等于value的第一条记录 */
	public JSONObject find(String list, String key, String value) throws JSONException {
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** 从列表中删除一条记录 */
	public void remove(String list, JSONObject record) throws JSONException {
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == record) {
				all.remove(i);
				return;
			}
		}
	}

	/** 列表中数字id的最大值加一 */
	public String nextId(String list, String key) throws JSONException {
		JSONArray all = list(list);
		long max = 0;
		for (int i = 0; i < all.length(); i++) {
			max = Math.max(max, all.getJSONObject(i).optLong(key));
		}
		return String.valueOf(max + 1);
	}

	/** 由oauth_token和oauth_token_secret找到当前用户，无效时为null */
	public JSONObject user(Request req) throws JSONException {
		String token = req.get("oauth_token");
		if (token == null || token.length() == 0) {
			return null;
		}
		JSONObject user = find("users", "oauth_token", token);
		if (user == null || !user.getString("oauth_token_secret").equals(req.get("oauth_token_secret"))) {
			return null;
		}
		return user;
	}

	/** 用户的服务人员记录（任何审核状态），没有则为null */
	public JSONObject service(String uid) throws JSONException {
		return find("services", "uid", uid);
	}

	/** 已审核通过的服务人员记录，没有则为null */
	public JSONObject approvedService(String uid) throws JSONException {
		JSONObject service = service(uid);
		return service != null && "1".equals(service.optString("status")) ? service : null;
	}

	public boolean isCollected(JSONObject user, String type, String fid) throws JSONException {
		return collection(user, type, fid) != null;
	}

	public JSONObject collection(JSONObject user, String type, String fid) throws JSONException {
		if (user == null) {
			return null;
		}
		JSONArray all = list("collections");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("uid").equals(user.getString("uid")) && c.getString("type").equals(type)
					&& c.getString("fid").equals(fid)) {
				return c;
			}
		}
		return null;
	}

	/** 用户信息，键同UserInfo(JSONObject)；服务人员另有service_area */
	public JSONObject userJson(JSONObject user) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("uid", user.getString("uid"));
		json.put("uname", user.getString("uname"));
		json.put("login", user.getString("login"));
		json.put("avatar", url(user.optString("avatar")));
		json.put("avatar_middle", url(user.optString("avatar_middle")));
		json.put("avatar_big", url(user.optString("avatar_big")));
		json.put("isfinance", user.optInt("isfinance"));
		if (user.optInt("isfinance") == 1) {
			json.put("accountID", user.optString("accountID"));
			json.put("name", user.optString("name"));
			json.put("type", user.optString("type"));
		}
		JSONObject service = approvedService(user.getString("uid"));
		if (service != null) {
			json.put("service_area", service.getJSONArray("service_area"));
		}
		return json;
	}

	/** 服务人员，键同Merchant(JSONObject)；viewer为当前用户，可为null */
	public JSONObject merchantJson(JSONObject service, JSONObject viewer) throws JSONException {
		JSONObject json = new JSONObject();
		for (String key : new String[] { "service_id", "uid", "name", "mobile", "lv", "service_count",
				"average_price", "comment_count", "des" }) {
			json.put(key, service.optString(key));
		}
		json.put("attach_id", url(service.optString("attach_id")));
		JSONArray ids = service.optJSONArray("service_area");
		JSONArray areaIds = new JSONArray();
		JSONArray areaNames = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject area = area(ids.getString(i));
			if (area != null) {
				areaIds.put(ids.getString(i));
				areaNames.put(area.getString("title"));
			}
		}
		json.put("service_area", areaIds);
		json.put("areaname", areaNames);
		json.put("ServiceTag", tagNames("service_tags", service.optJSONArray("tag_ids")));
		json.put("collection", isCollected(viewer, "1", service.getString("uid")) ? 1 : 0);
		return json;
	}

	/** 商品，键同Product(JSONObject)的data部分 */
	public JSONObject productJson(JSONObject product) throws JSONException {
		JSONObject json = new JSONObject();
		for (String key : new String[] { "produce_id", "uid", "produce_name", "price", "surcharge", "sales", "des",
				"type_id", "ctime" }) {
			json.put(key, product.optString(key));
		}
		json.put("attach_id", url(product.optString("attach_id")));
		JSONObject type = find("types", "type_id", product.optString("type_id"));
		json.put("producetype", type == null ? "" : type.getString("type_name"));
		JSONArray tagIds = product.optJSONArray("tag_ids");
		json.put("produceTag", tagNames("produce_tags", tagIds));
		json.put("produceTag_ids", join(tagIds));
		return json;
	}

	/** 标签id数组对应的名称数组；list为produce_tags或service_tags */
	public JSONArray tagNames(String list, JSONArray ids) throws JSONException {
		JSONArray names = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject tag = find(list, "tag_id", ids.getString(i));
			if (tag != null) {
				names.put(tag.getString("tag_name"));
			}
		}
		return names;
	}

	/** 区域（一级或二级），二级区域带pid；没有则为null */
	public JSONObject area(String areaId) throws JSONException {
		JSONArray areas = list("areas");
		for (int i = 0; i < areas.length(); i++) {
			JSONObject top = areas.getJSONObject(i);
			if (top.getString("area_id").equals(areaId)) {
				return top;
			}
			JSONArray child = top.optJSONArray("child");
			for (int j = 0; child != null && j < child.length(); j++) {
				if (child.getJSONObject(j).getString("area_id").equals(areaId)) {
					return child.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** 按page参数取一页（从1开始，每页20条）；没有page时返回全部 */
	public JSONArray page(JSONArray all, Request req) throws JSONException {
		if (!req.has("page")) {
			return all;
		}
		int from = (Math.max(1, req.getInt("page", 1)) - 1) * PAGE_SIZE;
		JSONArray page = new JSONArray();
		for (int i = from; i < all.length() && i < from + PAGE_SIZE; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	/** 保存上传的文件，返回相对路径files/... */
	public String saveFile(Request.Part part) {
		String ext = "";
		if (part.fileName != null && part.fileName.lastIndexOf('.') >= 0) {
			ext = part.fileName.substring(part.fileName.lastIndexOf('.')).toLowerCase();
		}
		String name = "up_" + (files.size() + 1) + ext;
		files.put(name, part.data);
		return "files/" + name;
	}

	/** 当前时间，秒 */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static String join(JSONArray ids) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			sb.append(i > 0 ? "," : "").append(ids.getString(i));
		}
		return sb.toString();
	}

	/** 逗号分隔的id串转成数组，空项去掉 */
	public static JSONArray split(String ids) throws JSONException {
		JSONArray list = new JSONArray();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0) {
					list.put(id.trim());
				}
			}
		}
		return list;
	}

	public static JSONObject ok(String msg) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("status", 1);
		json.put("msg", msg);
		return json;
	}

	public static JSONObject fail(String msg) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("status", 0);
		json.put("msg", msg);
		return json;
	}
}
