/*
 * Holds one payment configuration row: an int id plus strings for the payment name, several app
 * and account values, the payment type, an in-use flag and a creation time. It is filled from a
 * JSON object in which every key is optional, or restored from a Parcel. writeToParcel and the
 * Parcel constructor must keep the same nine-field order.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPay implements Parcelable {

	private int id;
	private String pay_name;
	private String  appid;
	private String pid;
	private String appkey;
	private String appaccount;
	private String pay_type;
	private String is_using;
	private String ctime;
	
	/**
	 * A field is set only when its key is present, so an absent key leaves id at 0 and a string at
	 * null. getInt coerces a numeric string, so "7" gives 7, but a present id that is not numeric
	 * still throws JSONException.
	 */
	public ConfigPay(JSONObject json) throws JSONException{
		if (json.has("id")){
			setId(json.getInt("id"));
		}
		if (json.has("pay_name")){
			setPay_name(json.getString("pay_name"));
		}
		if (json.has("appid")){
			setAppid(json.getString("appid"));
		}
		if (json.has("pid")){
			setPid(json.getString("pid"));
		}
		if (json.has("appkey")){
			setAppkey(json.getString("appkey"));
		}
		if (json.has("appaccount")){
			setAppaccount(json.getString("appaccount"));
		}
		if (json.has("pay_type")){
			setPay_type(json.getString("pay_type"));
		}
		// The JSON key read here is is_useing, while the field and its accessors are named
		// is_using.
		if (json.has("is_useing")){
			setIs_using(json.getString("is_useing"));
		}
		if (json.has("ctime")){
			setCtime(json.getString("ctime"));
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getAppaccount() {
		return appaccount;
	}
	public void setAppaccount(String appaccount) {
		this.appaccount = appaccount;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getIs_using() {
		return is_using;
	}
	public void setIs_using(String is_using) {
		this.is_using = is_using;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in declaration order, with id first as an int; the Parcel constructor
		// must read them back in exactly this sequence.
		dest.writeInt(this.id);
		dest.writeString(this.pay_name);
		dest.writeString(this.appid);
		dest.writeString(this.pid);
		dest.writeString(this.appkey);
		dest.writeString(this.appaccount);
		dest.writeString(this.pay_type);
		dest.writeString(this.is_using);
		dest.writeString(this.ctime);
	}
	
	public static final Parcelable.Creator<ConfigPay> CREATOR = new Parcelable.Creator<ConfigPay>() {

		@Override
		public ConfigPay[] newArray(int size) {
			return new ConfigPay[size];
		}

		@Override
		public ConfigPay createFromParcel(Parcel source) {
			return new ConfigPay(source);
		}
	};
	
	/**
	 * Reads back in writeToParcel's order: the int id, then eight strings.
	 */
	public ConfigPay(Parcel parcel) {
		id = parcel.readInt();
		pay_name = parcel.readString();
		appid = parcel.readString();
		pid = parcel.readString();
		appkey = parcel.readString();
		appaccount = parcel.readString();
		pay_type = parcel.readString();
		is_using = parcel.readString();
		ctime = parcel.readString();
	}
}
