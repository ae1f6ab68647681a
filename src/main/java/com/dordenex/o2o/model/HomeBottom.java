/*
 * Holds six strings for one home bottom entry: an id, a title, two icon URIs, a colour and a style
 * class. Instances come from the six-argument constructor or from a Parcel through CREATOR. The
 * Parcel write and read order follows the constructor's parameter order.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeBottom implements Parcelable {
	private String bottom_id;
	private String title;
	private String icon_uri;
	private String icon2_uri;
	private String colour;
	private String style_class;
	
	/**
	 * Arguments are stored as given, with no checks, so null or empty strings pass through
	 * unchanged. All six are positional strings, so swapping two at a call site still compiles and
	 * silently swaps their fields.
	 */
	public HomeBottom(String bottom_id,String title,String icon_uri,String icon2_uri,String colour,String style_class){
		this.bottom_id=bottom_id;
		this.title=title;
		this.icon_uri=icon_uri;
		this.icon2_uri=icon2_uri;
		this.colour=colour;
		this.style_class=style_class;
	}

	/**
	 * The accessors for style_class and colour use camel-case names, while the other fields keep
	 * their underscore names.
	 */
	public String getStyleClass() {
		return style_class;
	}

	public void setStyleClass(String style_class) {
		this.style_class = style_class;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getBottom_id() {
		return bottom_id;
	}

	public void setBottom_id(String bottom_id) {
		this.bottom_id = bottom_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon_uri() {
		return icon_uri;
	}

	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}

	public String getIcon2_uri() {
		return icon2_uri;
	}

	public void setIcon2_uri(String icon2_uri) {
		this.icon2_uri = icon2_uri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in constructor parameter order, which the Parcel constructor repeats when
		// reading.
		dest.writeString(this.bottom_id);
		dest.writeString(this.title);
		dest.writeString(this.icon_uri);
		dest.writeString(this.icon2_uri);
		dest.writeString(this.colour);
		dest.writeString(this.style_class);
	}
	
	public static final Parcelable.Creator<HomeBottom> CREATOR = new Parcelable.Creator<HomeBottom>() {

		@Override
		public HomeBottom[] newArray(int size) {
			return new HomeBottom[size];
		}

		@Override
		public HomeBottom createFromParcel(Parcel in) {
			return new HomeBottom(in);
		}
	};
	
	/**
	 * Reads the six strings in writeToParcel's order; any reordering would swap fields without an
	 * error.
	 */
	public HomeBottom(Parcel in) {
		bottom_id = in.readString();
		title = in.readString();
		icon_uri = in.readString();
		icon2_uri = in.readString();
		colour = in.readString();
		style_class = in.readString();
	}
}
