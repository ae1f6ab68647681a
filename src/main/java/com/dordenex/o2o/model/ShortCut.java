/*
 * Models one shortcut category with an id, name, creation time, icon and sort key, all kept as
 * strings, and passes it between components as a Parcelable. The constructor takes the five values
 * in the same order in which writeToParcel writes them and the Parcel constructor reads them.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortCut implements Parcelable{
	
	private String type_id;
	
	private String type_name;
	
	private String ctime;
	
	private String type_icon;
	
	private String order_sort;
	
	/**
	 * No value is parsed or checked; ctime and order_sort are kept as raw strings, so any sorting
	 * by order_sort compares text, not numbers.
	 */
	public ShortCut(String type_id, String type_name, String ctime,
			String type_icon, String order_sort) {
		super();
		this.type_id = type_id;
		this.type_name = type_name;
		this.ctime = ctime;
		this.type_icon = type_icon;
		this.order_sort = order_sort;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getType_icon() {
		return type_icon;
	}

	public void setType_icon(String type_icon) {
		this.type_icon = type_icon;
	}

	public String getOrder_sort() {
		return order_sort;
	}

	public void setOrder_sort(String order_sort) {
		this.order_sort = order_sort;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: type_id, type_name, ctime, type_icon, order_sort; the Parcel constructor
		// below must read in exactly this order.
		dest.writeString(type_id);
		dest.writeString(type_name);
		dest.writeString(ctime);
		dest.writeString(type_icon);
		dest.writeString(order_sort);

	}
	
	public static final Parcelable.Creator<ShortCut> CREATOR = new Parcelable.Creator<ShortCut>() {

		@Override
		public ShortCut[] newArray(int size) {
			return new ShortCut[size];
		}

		@Override
		public ShortCut createFromParcel(Parcel in) {
			return new ShortCut(in);
		}
	};

	/**
	 * Reads the five strings in the order writeToParcel wrote them; swapping two reads would
	 * silently exchange their values.
	 */
	public ShortCut(Parcel in) {
		type_id=in.readString();
		type_name=in.readString();
		ctime=in.readString();
		type_icon=in.readString();
		order_sort=in.readString();

	}

}
