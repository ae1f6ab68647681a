/*
 * Holds eight strings describing one home plate entry: link, style and type ids, a sort key, style
 * and type names, a type icon and a background. It is built positionally from those eight values
 * or rebuilt from a Parcel. writeToParcel and the Parcel constructor share one field order.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeSinglePlate implements Parcelable {
	private String style_link_id;
	private String style_id;
	private String type_id;
	/**
	 * Held as text rather than a number, so compared as strings "10" orders before "9".
	 */
	private String order_sort;
	private String style_name;
	private String type_name;
	private String type_icon;
	private String background;
	
	/**
	 * Stores all eight arguments unchecked. Since every parameter is a String, only the call
	 * site's argument order decides which field gets which value.
	 */
	public HomeSinglePlate(String style_link_id,String style_id,String type_id,String order_sort,String style_name,String type_name,String type_icon,String background){
		this.style_link_id=style_link_id;
		this.style_id=style_id;
		this.type_id=type_id;
		this.order_sort=order_sort;
		this.style_name=style_name;
		this.type_name=type_name;
		this.type_icon=type_icon;
		this.background=background;
	}


	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getStyle_link_id() {
		return style_link_id;
	}

	public void setStyle_link_id(String style_link_id) {
		this.style_link_id = style_link_id;
	}

	public String getStyle_id() {
		return style_id;
	}

	public void setStyle_id(String style_id) {
		this.style_id = style_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getOrder_sort() {
		return order_sort;
	}

	public void setOrder_sort(String order_sort) {
		this.order_sort = order_sort;
	}

	public String getStyle_name() {
		return style_name;
	}

	public void setStyle_name(String style_name) {
		this.style_name = style_name;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_icon() {
		return type_icon;
	}

	public void setType_icon(String type_icon) {
		this.type_icon = type_icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in constructor parameter order; the Parcel constructor reads the same eight
		// strings in this order.
		dest.writeString(this.style_link_id);
		dest.writeString(this.style_id);
		dest.writeString(this.type_id);
		dest.writeString(this.order_sort);
		dest.writeString(this.style_name);
		dest.writeString(this.type_name);
		dest.writeString(this.type_icon);
		dest.writeString(this.background);
	}
	/**
	 * Android calls createFromParcel to rebuild an instance, and newArray when it needs a typed
	 * array to hold several.
	 */
	public static final Parcelable.Creator<HomeSinglePlate> CREATOR = new Parcelable.Creator<HomeSinglePlate>() {

		@Override
		public HomeSinglePlate createFromParcel(Parcel in) {
			return new HomeSinglePlate(in);
		}

		@Override
		public HomeSinglePlate[] newArray(int size) {
			return new HomeSinglePlate[size];
		}
	};
	
	/**
	 * Any field added to writeToParcel must be read here at the same position, or the fields after
	 * it shift.
	 */
	public HomeSinglePlate(Parcel in) {
		style_link_id = in.readString();
		style_id = in.readString();
		type_id = in.readString();
		order_sort = in.readString();
		style_name = in.readString();
		type_name = in.readString();
		type_icon = in.readString();
		background = in.readString();
	}
}
