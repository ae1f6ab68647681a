/*
 * Models a quick-order entry with an id, a style class and type, a name, an icon and a background,
 * read from a JSON object and passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same six strings in the same order, so a field added to one must
 * be added at the same position in the other.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickOrder implements Parcelable {
	private String single_id;

	private String style_class;

	private String style_type;

	private String name;

	private String icon;

	private String background;

	public QuickOrder(JSONObject json) {

		// Keys are read in the order shown. If one is missing, the exception is only printed,
		// earlier fields keep their values, and later ones stay null.
		try {
			setSingle_id(json.getString("single_id"));

			setStyle_type(json.getString("style_type"));

			setStyle_class(json.getString("style_class"));

			setName(json.getString("name"));

			setIcon(json.getString("icon"));

			setBackground(json.getString("background"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getSingle_id() {
		return single_id;
	}

	public void setSingle_id(String single_id) {
		this.single_id = single_id;
	}

	public String getStyle_class() {
		return style_class;
	}

	public void setStyle_class(String style_class) {
		this.style_class = style_class;
	}

	public String getStyle_type() {
		return style_type;
	}

	public void setStyle_type(String style_type) {
		this.style_type = style_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: single_id, style_class, style_type, name, icon, background; this differs
		// from the JSON read order, and the Parcel constructor follows this one.
		dest.writeString(single_id);
		dest.writeString(style_class);
		dest.writeString(style_type);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(background);

	}

	public static final Parcelable.Creator<QuickOrder> CREATOR = new Parcelable.Creator<QuickOrder>() {

		@Override
		public QuickOrder[] newArray(int size) {
			return new QuickOrder[size];
		}

		@Override
		public QuickOrder createFromParcel(Parcel in) {
			return new QuickOrder(in);
		}
	};

	/**
	 * Package-private, but CREATOR sits in the same class and can still call it; other code
	 * outside the package can only rebuild through CREATOR.
	 */
	QuickOrder(Parcel parcel) {
		single_id = parcel.readString();
		style_class = parcel.readString();
		style_type = parcel.readString();
		name = parcel.readString();
		icon = parcel.readString();
		background = parcel.readString();
	}
}
