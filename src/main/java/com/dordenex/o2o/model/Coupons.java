/*
 * Holds one coupon as read from a server JSON object: its id, name, face value, validity start and
 * end, description and spending threshold. The same seven fields can be flattened into a Parcel
 * and rebuilt from one. The write and read order for the Parcel must stay identical.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupons implements Parcelable{

	private int cId;// 优惠券id
	private String cName;//优惠券名称
	private String cValue;//优惠券面值
	private int cStartTime;//优惠券有效期开始时间
	private int  cEndTime;//优惠券有效期结束时间
	private String cDesc;//优惠券描述信息
	private int cquotaValue;//消费金额限额
	/**
	 * Every key is required: a missing key, or a non-numeric coupon_id, start_time, end_time or
	 * quota_value, throws JSONException. The face value is kept as a string, while the threshold
	 * and both times are ints.
	 */
	public Coupons(JSONObject jobj) throws JSONException {
		setcId(jobj.getInt("coupon_id"));
		setcName(jobj.getString("coupon_name"));
		setcValue(jobj.getString("coupon_value"));
		setcStartTime(jobj.getInt("start_time"));
		setcEndTime(jobj.getInt("end_time"));
		setcDesc(jobj.getString("des"));
		setCquotaValue(jobj.getInt("quota_value"));
	}
	public int getCquotaValue() {
		return cquotaValue;
	}
	public void setCquotaValue(int cquotaValue) {
		this.cquotaValue = cquotaValue;
	}
	public int getcId() {
		return cId;
	}
	public void setcId(int cId) {
		this.cId = cId;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}
	public String getcValue() {
		return cValue;
	}
	public void setcValue(String cValue) {
		this.cValue = cValue;
	}
	public int getcStartTime() {
		return cStartTime;
	}
	public void setcStartTime(int cStartTime) {
		this.cStartTime = cStartTime;
	}
	public int getcEndTime() {
		return cEndTime;
	}
	public void setcEndTime(int cEndTime) {
		this.cEndTime = cEndTime;
	}
	public String getcDesc() {
		return cDesc;
	}
	public void setcDesc(String cDesc) {
		this.cDesc = cDesc;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is int, string, string, int, int, string, int. The Parcel constructor must
		// read the same types in the same sequence, or every later field is misaligned.
		dest.writeInt(this.cId);
		dest.writeString(this.cName);
		dest.writeString(this.cValue);
		dest.writeInt(this.cStartTime);
		dest.writeInt(this.cEndTime);
		dest.writeString(this.cDesc);
		dest.writeInt(this.cquotaValue);
	}
	
	public static final Parcelable.Creator<Coupons> CREATOR = new Parcelable.Creator<Coupons>() {
		public Coupons[] newArray(int size) {
			return new Coupons[size];
		}

		public Coupons createFromParcel(Parcel in) {
			return new Coupons(in);
		}
	};
	
	/**
	 * Mirrors writeToParcel read for read, so this and that method change together.
	 */
	public Coupons(Parcel in){
		cId = in.readInt();
		cName = in.readString();
		cValue = in.readString();
		cStartTime = in.readInt();
		cEndTime = in.readInt();
		cDesc = in.readString();
		cquotaValue = in.readInt();
	}

}
