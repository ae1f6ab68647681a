/*
 * Area record built from JSON or from a Parcel. It holds an id, a parent id, a name, a UI check
 * state and optional child areas of the same type, nested to any depth.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域。一级区域的子区域在childAreaList中，没有子区域时为null
 */
public class Area implements Parcelable {

	private String areaId;

	private String areaPid;

	private String areaName;

	private List<Area> childAreaList;

	// 界面上是否勾选
	private boolean checked;

	public Area(String areaId, String areaPid, String areaName) {
		this.areaId = areaId;
		this.areaPid = areaPid;
		this.areaName = areaName;
	}

	/**
	 * area_id, pid and title are required. child, when present, is an array of areas of the same
	 * shape.
	 */
	public Area(JSONObject areaObj) throws JSONException {
		// getString throws JSONException when a required key is absent.
		this(areaObj.getString("area_id"), areaObj.getString("pid"), areaObj.getString("title"));
		// A "child" key gives a list, possibly empty. Without the key, childAreaList stays null.
		if (areaObj.has("child")) {
			JSONArray childList = areaObj.getJSONArray("child");
			childAreaList = new ArrayList<Area>();
			for (int i = 0; i < childList.length(); i++) {
				// Each child goes through this same constructor, so deeper nesting is built too.
				childAreaList.add(new Area(childList.getJSONObject(i)));
			}
		}
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaPid() {
		return areaPid;
	}

	public String getAreaName() {
		return areaName;
	}

	/**
	 * 区域列表（base.address.AreaAdapter）的行显示区域名
	 */
	@Override
	public String toString() {
		return areaName;
	}

	public List<Area> getChildAreaList() {
		return childAreaList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor's reads: id, pid, name, checked, then
		// children.
		dest.writeString(areaId);
		dest.writeString(areaPid);
		dest.writeString(areaName);
		// checked is written as 1 or 0 and read back with == 1.
		dest.writeInt(checked ? 1 : 0);
		// Each child is written with its own writeToParcel, so the whole tree travels.
		dest.writeTypedList(childAreaList);
	}

	public static final Parcelable.Creator<Area> CREATOR = new Creator<Area>() {

		@Override
		public Area[] newArray(int size) {
			return new Area[size];
		}

		@Override
		public Area createFromParcel(Parcel in) {
			// Used for the top-level area and, through createTypedArrayList, for each child.
			return new Area(in);
		}
	};

	public Area(Parcel in) {
		areaId = in.readString();
		areaPid = in.readString();
		areaName = in.readString();
		checked = in.readInt() == 1;
		// writeTypedList writes -1 for a null list, and createTypedArrayList then returns null.
		childAreaList = in.createTypedArrayList(CREATOR);
	}
}
