/*
 * Holds one advert's id, name, image and two URLs as strings, built either from a server JSON
 * object or from a Parcel so it can pass between Android components. CREATOR is the hook Android
 * uses to rebuild an instance from a Parcel. The Parcel constructor reads the five strings in the
 * order writeToParcel writes them.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Advert implements Parcelable {

	private String advertId;
	
	private String advertName;
	
	private String advertImg;
	
	private String advertURL;
	
	private String advertImgURL;
	
	/**
	 * Each key is read with getString, so a missing ad_id, ad_name, ad_img, ad_url or ad_img_url
	 * throws JSONException and no Advert is built.
	 */
	public Advert(JSONObject advertObj) throws JSONException {
		setAdvertId(advertObj.getString("ad_id"));
		setAdvertName(advertObj.getString("ad_name"));
		setAdvertImg(advertObj.getString("ad_img"));
		setAdvertURL(advertObj.getString("ad_url"));
		setAdvertImgURL(advertObj.getString("ad_img_url"));
	}
	
	public String getAdvertId() {
		return advertId;
	}

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public String getAdvertName() {
		return advertName;
	}

	public void setAdvertName(String advertName) {
		this.advertName = advertName;
	}

	public String getAdvertImg() {
		return advertImg;
	}

	public void setAdvertImg(String advertImg) {
		this.advertImg = advertImg;
	}

	public String getAdvertURL() {
		return advertURL;
	}

	public void setAdvertURL(String advertURL) {
		this.advertURL = advertURL;
	}

	public String getAdvertImgURL() {
		return advertImgURL;
	}

	public void setAdvertImgURL(String advertImgURL) {
		this.advertImgURL = advertImgURL;
	}

	@Override
	public int describeContents() {
		// Zero because the object holds only strings, with no file descriptors to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order here must match the read order in the Parcel constructor.
		dest.writeString(advertId);
		dest.writeString(advertName);
		dest.writeString(advertImg);
		dest.writeString(advertURL);
		dest.writeString(advertImgURL);
	}
	
	public static final Parcelable.Creator<Advert> CREATOR = new Parcelable.Creator<Advert>() {

		@Override
		public Advert[] newArray(int size) {
			return new Advert[size];
		}

		@Override
		public Advert createFromParcel(Parcel source) {
			return new Advert(source);
		}
	};
	
	/**
	 * Reads the fields back in writeToParcel's order; swapping two reads would silently swap their
	 * values rather than raise an error.
	 */
	public Advert(Parcel parcel) {
		advertId = parcel.readString();
		advertName = parcel.readString();
		advertImg = parcel.readString();
		advertURL = parcel.readString();
		advertImgURL = parcel.readString();
	}
}
