package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's back end: the data it holds, in memory, started from seed.json. Each list is
 * the array of that name in seed.json, its records JSONObjects. Pictures are kept as paths
 * "files/..."; the replies carry them as URLs of this server (withUrls).
 */
public class State {

	/** Rows per page */
	public static final int PAGE_SIZE = 20;

	public int port;
	/** The whole data, keys as in seed.json */
	public JSONObject data;
	/** Phone -> the SMS code sent to it */
	public Map<String, String> codes = new HashMap<String, String>();
	/** File name -> content: uploads and the seed's files */
	public Map<String, byte[]> files = new HashMap<String, byte[]>();

	public State(int port) throws Exception {
		this.port = port;
		data = new JSONObject(new Scanner(State.class.getResourceAsStream("/seed.json"), "UTF-8").useDelimiter("\\A").next());
		JSONObject seedFiles = data.getJSONObject("files");
		Iterator<String> names = seedFiles.keys();
		while (names.hasNext()) {
			String name = names.next();
			files.put(name, seedFiles.getString(name).getBytes("UTF-8"));
		}
	}

	/** A copy of json in which every string "files/..." is the URL of this server */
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
			return "http://127.0.0.1:" + port + "/" + json;
		}
		return json;
	}

	public JSONArray list(String name) throws JSONException {
		return data.getJSONArray(name);
	}

	/** The records of a list whose key holds value */
	public JSONArray where(String list, String key, String value) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	/** The first record of a list whose key holds value, or null */
	public JSONObject find(String list, String key, String value) throws JSONException {
		return where(list, key, value).optJSONObject(0);
	}

	public void remove(String list, JSONObject record) throws JSONException {
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == record) {
				all.remove(i);
				return;
			}
		}
	}

	/** The largest numeric id of a list, plus one */
	public String nextId(String list, String key) throws JSONException {
		JSONArray all = list(list);
		long max = 0;
		for (int i = 0; i < all.length(); i++) {
			max = Math.max(max, all.getJSONObject(i).optLong(key));
		}
		return String.valueOf(max + 1);
	}

	/** The user of the request's oauth_token and oauth_token_secret, or null */
	public JSONObject user(Request req) throws JSONException {
		JSONObject user = req.has("oauth_token") ? find("users", "oauth_token", req.get("oauth_token")) : null;
		return user != null && user.getString("oauth_token_secret").equals(req.get("oauth_token_secret")) ? user : null;
	}

	/** The user's service person record in any state (status 0 pending, 1 approved), or null */
	public JSONObject service(String uid) throws JSONException {
		return find("services", "uid", uid);
	}

	public JSONObject approvedService(String uid) throws JSONException {
		JSONObject service = service(uid);
		return service != null && "1".equals(service.getString("status")) ? service : null;
	}

	/** The user's collection of fid (type 0 product, 1 service person), or null */
	public JSONObject collection(JSONObject user, String type, String fid) throws JSONException {
		JSONArray all = user == null ? new JSONArray() : where("collections", "uid", user.getString("uid"));
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("type").equals(type) && all.getJSONObject(i).getString("fid").equals(fid)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	public boolean isCollected(JSONObject user, String type, String fid) throws JSONException {
		return collection(user, type, fid) != null;
	}

	/** A user as UserInfo(JSONObject) reads it, without the tokens; a service person's with service_area */
	public JSONObject userJson(JSONObject user) throws JSONException {
		JSONObject json = new JSONObject(user.toString());
		json.remove("oauth_token");
		json.remove("oauth_token_secret");
		json.put("avatar_middle", user.getString("avatar"));
		json.put("avatar_big", user.getString("avatar"));
		if (user.has("type")) {
			// The payout account's type by the name the app's radio buttons give it.
			json.put("type", "0".equals(user.getString("type")) ? "支付宝" : "银行卡");
		}
		JSONObject service = approvedService(user.getString("uid"));
		if (service != null) {
			json.put("service_area", service.getJSONArray("service_area"));
		}
		return json;
	}

	/** A service person as Merchant(JSONObject) reads it; viewer is the user asking, or null */
	public JSONObject merchantJson(JSONObject service, JSONObject viewer) throws JSONException {
		JSONObject json = new JSONObject(service.toString());
		JSONArray ids = service.getJSONArray("service_area");
		JSONArray names = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			names.put(area(ids.getString(i)).getString("title"));
		}
		json.put("areaname", names);
		json.put("ServiceTag", tagNames("service_tags", service.getJSONArray("tag_ids")));
		json.put("collection", isCollected(viewer, "1", service.getString("uid")) ? 1 : 0);
		return json;
	}

	/** Products as Product(JSONObject) reads them */
	public JSONArray products(JSONArray products) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < products.length(); i++) {
			JSONObject json = new JSONObject(products.getJSONObject(i).toString());
			JSONArray tagIds = json.getJSONArray("tag_ids");
			JSONObject type = find("types", "type_id", json.getString("type_id"));
			json.put("producetype", type == null ? "" : type.getString("type_name"));
			json.put("produceTag", tagNames("produce_tags", tagIds));
			json.put("produceTag_ids", tagIds.join(",").replace("\"", ""));
			list.put(json);
		}
		return list;
	}

	/** The names of tag ids; list is produce_tags or service_tags */
	public JSONArray tagNames(String list, JSONArray ids) throws JSONException {
		JSONArray names = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject tag = find(list, "tag_id", ids.getString(i));
			if (tag != null) {
				names.put(tag.getString("tag_name"));
			}
		}
		return names;
	}

	/** An area of the first or second level (the second with its pid), or null */
	public JSONObject area(String areaId) throws JSONException {
		JSONArray areas = list("areas");
		for (int i = 0; i < areas.length(); i++) {
			JSONObject top = areas.getJSONObject(i);
			if (top.getString("area_id").equals(areaId)) {
				return top;
			}
			JSONArray child = top.getJSONArray("child");
			for (int j = 0; j < child.length(); j++) {
				if (child.getJSONObject(j).getString("area_id").equals(areaId)) {
					return child.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/**
	 * A service person's slots that cannot be booked, date ("yyyy-MM-d", as the app writes it) ->
	 * slots: those set by time_management and, with booked, those of paid orders not yet done.
	 */
	public Map<String, Set<String>> taken(JSONObject service, boolean booked) throws JSONException {
		Map<String, Set<String>> days = new TreeMap<String, Set<String>>();
		JSONObject times = service.getJSONObject("times");
		Iterator<String> dates = times.keys();
		while (dates.hasNext()) {
			String date = dates.next();
			for (int i = 0; i < times.getJSONArray(date).length(); i++) {
				add(days, date, times.getJSONArray(date).getString(i));
			}
		}
		JSONArray orders = where("orders", "service_uid", service.getString("uid"));
		for (int i = 0; booked && i < orders.length(); i++) {
			String[] time = orders.getJSONObject(i).getString("reservation_time").split(" ");
			if (",等待接单,已接单,待取消,".contains("," + orders.getJSONObject(i).getString("statusname") + ",")) {
				add(days, time[0], time[1]);
			}
		}
		return days;
	}

	private static void add(Map<String, Set<String>> days, String date, String slot) {
		if (!days.containsKey(date)) {
			days.put(date, new LinkedHashSet<String>());
		}
		days.get(date).add(slot);
	}

	/** Sorted by the number under key, desc from large to small */
	public static JSONArray sort(JSONArray list, final String key, final boolean desc) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			items.add(list.getJSONObject(i));
		}
		Collections.sort(items, (a, b) -> (desc ? -1 : 1) * Double.compare(a.optDouble(key, 0), b.optDouble(key, 0)));
		return new JSONArray(items);
	}

	/** The page of the request's page parameter (from 1, PAGE_SIZE rows); all without one */
	public static JSONArray page(JSONArray all, Request req) throws JSONException {
		if (!req.has("page")) {
			return all;
		}
		int from = (Integer.parseInt(req.get("page")) - 1) * PAGE_SIZE;
		JSONArray page = new JSONArray();
		for (int i = from; i < all.length() && i < from + PAGE_SIZE; i++) {
			page.put(all.get(i));
		}
		return page;
	}

	/** Keeps an uploaded file and answers its path files/... */
	public String saveFile(Request.Part part) {
		int dot = part.fileName.lastIndexOf('.');
		String name = "up_" + (files.size() + 1) + (dot < 0 ? "" : part.fileName.substring(dot));
		files.put(name, part.data);
		return "files/" + name;
	}

	/** Now, in seconds */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Comma separated ids as an array, empty ones left out */
	public static JSONArray split(String ids) {
		JSONArray list = new JSONArray();
		for (String id : (ids == null ? "" : ids).split(",")) {
			if (id.trim().length() > 0) {
				list.put(id.trim());
			}
		}
		return list;
	}

	public static boolean contains(JSONArray list, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	public static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("status", 1).put("msg", msg);
	}

	public static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("status", 0).put("msg", msg);
	}
}
