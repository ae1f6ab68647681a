package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header bar settings parsed from the "top" object, all kept as strings. The style_id and created
 * values in the sample are not read.
 */
public class HomeTop implements Parcelable{
	// "style_id": "43",
	// "navigation_id": "11",
	// "style_class": "5",
	// "title": "点单",
	// "title_colour": "#FFFFFF",
	// "select_icon": "",
	// "text_colour": "#FFFFFF",
	// "phone_icon": "",
	// "background": "2",
	// "created": 0,
	// "collection": "",
	// "collection2": "",
	// "search": "",
	// "share": ""

	private String navigation_id;
	private String style_class;
	private String title;
	private String title_colour;
	private String select_icon;
	private String text_colour;
	private String phone_icon;
	private String background;
	private String collection;
	private String collection2;
	private String search;
	private String share;

	/**
	 * json must be non-null, because only JSONException is caught.
	 */
	public HomeTop(JSONObject json) {
		// All twelve keys are required. A missing one throws and the catch only logs it. Fields
		// before it keep their values and fields after it stay null, so the setter order decides
		// which values survive.
		try {
			this.setNavigation_id(json.getString("navigation_id"));
			this.setStyle_class(json.getString("style_class"));
			this.setTitle(json.getString("title"));
			this.setTitle_colour(json.getString("title_colour"));
			this.setSelect_icon(json.getString("select_icon"));
			this.setText_colour(json.getString("text_colour"));
			this.setPhone_icon(json.getString("phone_icon"));
			this.setBackground(json.getString("background"));
			this.setCollection(json.getString("collection"));
			this.setCollection2(json.getString("collection2"));
			this.setSearch(json.getString("search"));
			this.setShare(json.getString("share"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Twelve strings in a fixed order that HomeTop(Parcel) reads back one to one. A new field
		// must go at the same position in both places.
		dest.writeString(navigation_id);
		dest.writeString(style_class);
		dest.writeString(title);
		dest.writeString(title_colour);
		dest.writeString(select_icon);
		dest.writeString(text_colour);
		dest.writeString(phone_icon);
		dest.writeString(background);
		dest.writeString(collection);
		dest.writeString(collection2);
		dest.writeString(search);
		dest.writeString(share);
	}

	/**
	 * @return the collection
	 */
	public String getCollection() {
		return collection;
	}

	/**
	 * @param collection
	 *            the collection to set
	 */
	public void setCollection(String collection) {
		this.collection = collection;
	}

	/**
	 * @return the collection2
	 */
	public String getCollection2() {
		return collection2;
	}

	/**
	 * @param collection2
	 *            the collection2 to set
	 */
	public void setCollection2(String collection2) {
		this.collection2 = collection2;
	}

	/**
	 * @return the search
	 */
	public String getSearch() {
		return search;
	}

	/**
	 * @param search
	 *            the search to set
	 */
	public void setSearch(String search) {
		this.search = search;
	}

	/**
	 * @return the share
	 */
	public String getShare() {
		return share;
	}

	/**
	 * @param share
	 *            the share to set
	 */
	public void setShare(String share) {
		this.share = share;
	}

	/**
	 * @return the navigation_id
	 */
	public String getNavigation_id() {
		return navigation_id;
	}

	/**
	 * @param navigation_id
	 *            the navigation_id to set
	 */
	public void setNavigation_id(String navigation_id) {
		this.navigation_id = navigation_id;
	}

	/**
	 * @return the style_class
	 */
	public String getStyle_class() {
		return style_class;
	}

	/**
	 * @param style_class
	 *            the style_class to set
	 */
	public void setStyle_class(String style_class) {
		this.style_class = style_class;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title_colour
	 */
	public String getTitle_colour() {
		return title_colour;
	}

	/**
	 * @param title_colour
	 *            the title_colour to set
	 */
	public void setTitle_colour(String title_colour) {
		this.title_colour = title_colour;
	}

	/**
	 * @return the select_icon
	 */
	public String getSelect_icon() {
		return select_icon;
	}

	/**
	 * @param select_icon
	 *            the select_icon to set
	 */
	public void setSelect_icon(String select_icon) {
		this.select_icon = select_icon;
	}

	/**
	 * @return the text_colour
	 */
	public String getText_colour() {
		return text_colour;
	}

	/**
	 * @param text_colour
	 *            the text_colour to set
	 */
	public void setText_colour(String text_colour) {
		this.text_colour = text_colour;
	}

	/**
	 * @return the phone_icon
	 */
	public String getPhone_icon() {
		return phone_icon;
	}

	/**
	 * @param phone_icon
	 *            the phone_icon to set
	 */
	public void setPhone_icon(String phone_icon) {
		this.phone_icon = phone_icon;
	}

	/**
	 * @return the background
	 */
	public String getBackground() {
		return background;
	}

	/**
	 * @param background
	 *            the background to set
	 */
	public void setBackground(String background) {
		this.background = background;
	}

	public static final Parcelable.Creator<HomeTop> CREATOR = new Creator<HomeTop>() {

		@Override
		public HomeTop[] newArray(int size) {
			return new HomeTop[size];
		}

		@Override
		public HomeTop createFromParcel(Parcel source) {
			return new HomeTop(source);
		}
	};

	/**
	 * Package-private and reached through CREATOR. A field written as null reads back as null.
	 */
	HomeTop(Parcel source) {
		navigation_id = source.readString();
		style_class = source.readString();
		title = source.readString();
		title_colour = source.readString();
		select_icon = source.readString();
		text_colour = source.readString();
		phone_icon = source.readString();
		background = source.readString();
		collection = source.readString();
		collection2 = source.readString();
		search = source.readString();
		share = source.readString();
	}

}
