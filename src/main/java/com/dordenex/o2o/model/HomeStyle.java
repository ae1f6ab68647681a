/*
 * Builds a home layout model from a JSON object or from a Parcel. It holds three typed arrays
 * (entries from "data", "bottom" and "shortcut"), an optional QuickOrder and HomeTop built from
 * "single" and "top", the numeric style_id and the raw JSON text. The JSON constructor fills these
 * fields one after another inside a single try block. A JSONException at any step therefore keeps
 * the fields already set and leaves the later ones at their defaults. writeToParcel and the Parcel
 * constructor must handle the same six values in the same order, and the raw JSON text is not one
 * of them.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeStyle implements Parcelable {

	/**
	 * Raw text of the object given to the JSON constructor; it is null for objects made by the
	 * other constructors, including any object rebuilt from a Parcel.
	 */
	private String jsonString;

	private int style_id;

	private HomeSinglePlate[] HomeSinglePlateList;
	private HomeBottom[] homeBottomList;
	private ShortCut[] ShortCutList;
	private QuickOrder quickOrder;
	private HomeTop homeTop;

	/**
	 * Stores the given arrays by reference without copying them, and leaves quickOrder, homeTop
	 * and jsonString null.
	 */
	public HomeStyle(int style_id, HomeSinglePlate[] HomeSinglePlateList,
			HomeBottom[] homeBottomList, ShortCut[] ShortCutList) {
		super();
		this.style_id = style_id;
		this.HomeSinglePlateList = HomeSinglePlateList;
		this.homeBottomList = homeBottomList;
		this.ShortCutList = ShortCutList;
	}

	public QuickOrder getQuickOrder() {
		return quickOrder;
	}

	public void setQuickOrder(QuickOrder quickOrder) {
		this.quickOrder = quickOrder;
	}

	public HomeTop getHomeTop() {
		return homeTop;
	}

	public void setHomeTop(HomeTop homeTop) {
		this.homeTop = homeTop;
	}

	public HomeStyle(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.setJsonString(jsonObject.toString()); // 将对象的json字符串保存下来
		} else {
			// Without an object the style stays empty, with style_id 0.
			return;
		}
		// Apart from "single" and "top", every key is read with get, getJSONArray or getInt, which
		// throw JSONException when the key is absent; the catch below prints the trace, so the
		// caller gets a partly filled object instead of an exception.
		try {
			// A JSON null under "data" arrives as JSONObject.NULL, whose string form is "null", so
			// that case skips the array and leaves HomeSinglePlateList null instead of failing in
			// getJSONArray.
			if (jsonObject.get("data") != null
					&& !jsonObject.get("data").toString().equals("null")) {
				if (jsonObject.getJSONArray("data") != null) { // 解析data-样式列表数组
					JSONArray dataJsonArray = jsonObject.getJSONArray("data");
					HomeSinglePlateList = new HomeSinglePlate[dataJsonArray
							.length()];
					// Each element becomes one HomeSinglePlate at the same index, so three objects
					// in "data" give an array of length 3 in server order.
					for (int i = 0; i < dataJsonArray.length(); i++) { // 解析data数组中的每一个子对象值
						JSONObject jsonObj = dataJsonArray.getJSONObject(i);
						String style_link_id = jsonObj.getString("style_link_id");
						String style_id = jsonObj.getString("style_id");
						String type_id = jsonObj.getString("type_id");
						String order_sort = jsonObj.getString("order_sort");
						String style_name = jsonObj.getString("style_nane");
						String type_name = jsonObj.getString("type_name");
						String type_icon = jsonObj.getString("type_icon");
						String background = jsonObj.getString("background");

						HomeSinglePlate homeSinglePlate = new HomeSinglePlate(
								style_link_id, style_id, type_id, order_sort,
								style_name, type_name, type_icon, background);
						HomeSinglePlateList[i] = homeSinglePlate; // 存储data数组
					}
				} else {
					HomeSinglePlateList = null;
				}
			}

			// 解析bottom-底部导航按钮数组
			JSONArray bottomJsonArray = jsonObject.getJSONArray("bottom");
			// Unlike "data", the "bottom" and "shortcut" keys are required; a missing one throws
			// and skips everything after it, including style_id.
			if (bottomJsonArray != null) {
				homeBottomList = new HomeBottom[bottomJsonArray.length()];
				for (int i = 0; i < bottomJsonArray.length(); i++) { // 得到第i个子json对象-bottom
					JSONObject bottomObj = bottomJsonArray.getJSONObject(i);
					String bottom_id = bottomObj.getString("bottom_id");
					String title = bottomObj.getString("title");
					String icon_uri = bottomObj.getString("icon");
					String icon2_uri = bottomObj.getString("icon_2");
					String colour = bottomObj.getString("colour");
					String style_class = bottomObj.getString("style_class");

					HomeBottom bottom = new HomeBottom(bottom_id, title,
							icon_uri, icon2_uri, colour, style_class);
					homeBottomList[i] = bottom;
				}
			}

			// 解析shortcut-快捷键导航按钮数组
			JSONArray shortCutJsonArray = jsonObject.getJSONArray("shortcut");
			if (shortCutJsonArray != null) {
				ShortCutList = new ShortCut[shortCutJsonArray.length()];
				for (int i = 0; i < shortCutJsonArray.length(); i++) { // 得到第i个子json对象-shortcut
					JSONObject shortCutObj = shortCutJsonArray.getJSONObject(i);
					String type_id = shortCutObj.getString("type_id");
					String type_name = shortCutObj.getString("type_name");
					String ctime = shortCutObj.getString("ctime");
					String type_icon = shortCutObj.getString("type_icon");
					String order_sort = shortCutObj.getString("order_sort");

					ShortCut cut = new ShortCut(type_id, type_name, ctime,
							type_icon, order_sort);
					ShortCutList[i] = cut;
				}
			} else {
				ShortCutList = null;
			}

			// 解析单竖
			if (jsonObject.has("single")) {
				// The has checks make "single" and "top" optional; an absent key leaves quickOrder
				// or homeTop null.
				JSONObject singleObj = jsonObject.getJSONObject("single");
				setQuickOrder(new QuickOrder(singleObj));
			}
			// 解析顶部
			if(jsonObject.has("top")){
				JSONObject topObj = jsonObject.getJSONObject("top");
				setHomeTop(new HomeTop(topObj));
			}
			
			
			// style_id is read last, so any earlier JSONException leaves it at 0 even when the
			// arrays were filled; getInt also accepts a numeric string such as "43".
			this.style_id = jsonObject.getInt("style_id");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getStyle_id() {
		return style_id;
	}

	public void setStyle_id(int style_id) {
		this.style_id = style_id;
	}

	public HomeSinglePlate[] getHomeSinglePlateList() {
		return HomeSinglePlateList;
	}

	public void setHomeSinglePlateList(HomeSinglePlate[] homeSinglePlateList) {
		this.HomeSinglePlateList = homeSinglePlateList;
	}

	public HomeBottom[] getHomeBottomList() {
		return homeBottomList;
	}

	public void setHomeBottomList(HomeBottom[] homeBottomList) {
		this.homeBottomList = homeBottomList;
	}

	public ShortCut[] getShortCutList() {
		return ShortCutList;
	}

	public void setShortCutList(ShortCut[] shortCutList) {
		this.ShortCutList = shortCutList;
	}

	/***
	 * For Parcelable Implements
	 */
	@Override
	public int describeContents() {
		// Nothing written here is a file descriptor, so the flag is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads this exact sequence: style_id, the three arrays,
		// quickOrder, then homeTop. Changing one side alone shifts every later value.
		dest.writeInt(style_id);
		dest.writeParcelableArray(HomeSinglePlateList, flags);
		dest.writeParcelableArray(homeBottomList, flags);
		dest.writeParcelableArray(ShortCutList, flags);
		dest.writeParcelable(quickOrder, flags);
		dest.writeParcelable(homeTop, flags);
	}

	public static final Parcelable.Creator<HomeStyle> CREATOR = new Creator<HomeStyle>() {

		@Override
		public HomeStyle[] newArray(int size) {
			return new HomeStyle[size];
		}

		@Override
		public HomeStyle createFromParcel(Parcel in) {
			return new HomeStyle(in);
		}
	};

	/**
	 * readParcelableArray returns a Parcelable[], which cannot be cast to a typed array as a
	 * whole, so each loop copies the elements into a new typed array; when an array reads back as
	 * null, its field stays null.
	 */
	public HomeStyle(Parcel in) {
		style_id = in.readInt();
		Parcelable[] homeSinglePlate = in
				.readParcelableArray(HomeSinglePlate.class.getClassLoader());
		// The three copy loops share this index, and each loop resets it to 0.
		int i = 0;
		if (homeSinglePlate != null) {
			HomeSinglePlateList = new HomeSinglePlate[homeSinglePlate.length];
			for (i = 0; i < homeSinglePlate.length; i++) {
				HomeSinglePlateList[i] = (HomeSinglePlate) homeSinglePlate[i];
			}
		}

		Parcelable[] homeBottom = in
				.readParcelableArray(HomeBottom.class.getClassLoader());
		if (homeBottom != null) {
			homeBottomList = new HomeBottom[homeBottom.length];
			for (i = 0; i < homeBottom.length; i++) {
				homeBottomList[i] = (HomeBottom) homeBottom[i];
			}
		}
		Parcelable[] shortCut = in
				.readParcelableArray(ShortCut.class.getClassLoader());
		if (shortCut != null) {
			ShortCutList = new ShortCut[shortCut.length];
			for (i = 0; i < shortCut.length; i++) {
				ShortCutList[i] = (ShortCut) shortCut[i];
			}
		}
		quickOrder = in.readParcelable(QuickOrder.class.getClassLoader());
		homeTop = in.readParcelable(HomeTop.class.getClassLoader());
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
