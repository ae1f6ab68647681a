/*
 * Holds one merchant's profile: ids, name, mobile, grade, description, picture, service areas,
 * counts, average price, a collected flag and tag strings. It can be made empty, from a name and
 * phone, from a JSON object or from a Parcel. The JSON constructor lets JSONException escape for
 * required keys, catches it only around the pairing of service areas, and treats "collection" as
 * optional. Order makes one with the no-arg constructor and sets only the name and mobile.
 * writeToParcel and the Parcel constructor share a field order that differs from the declaration
 * order, so the two must change together.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Merchant implements Parcelable{
	private String service_id;
	private String merchantUid;
	private String merchantName;
	private String merchantMobile;
	private String merchantGrade;
	private String merchantInfo;
	private String merchantPic;
	private Area[] serviceArea;
	private String serviceCount;
	private String averagePrice;
	private String commentCount;
	/**
	 * Stays 0 unless the JSON has a "collection" key; it is kept as an int rather than a boolean.
	 */
	private int isCollected;
	private List<String> merchantTags;

	/**
	 * Leaves every reference field null and isCollected at 0; callers fill in what they need
	 * through the setters.
	 */
	public Merchant() {
	}

	public Merchant(String merchantName, String merchantPhone) {
		this.setMerchantName(merchantName);
		this.setMerchantMobile(merchantPhone);
	}

	/**
	 * Scalar fields come from getString, which throws on a missing key and turns numbers into
	 * text, so "lv": 3 is stored as "3". Several keys are renamed on the way: "uid" becomes
	 * merchantUid, "lv" becomes merchantGrade, "attach_id" becomes merchantPic and "des" becomes
	 * merchantInfo.
	 */
	public Merchant(JSONObject merchantObj) throws JSONException {
		this.setService_id(merchantObj.getString("service_id"));
		this.setMerchantUid(merchantObj.getString("uid"));
		this.setMerchantName(merchantObj.getString("name"));
		this.setMerchantMobile(merchantObj.getString("mobile"));
		this.setMerchantGrade(merchantObj.getString("lv"));
		// Both keys must exist, because get throws JSONException for a missing key, and this call
		// sits outside the inner try, so that exception leaves the constructor.
		if (merchantObj.get("service_area") != null
				&& merchantObj.get("areaname") != null) {
			try {
				JSONArray areaIdList = merchantObj
						.getJSONArray("service_area");
				JSONArray areaNameList = merchantObj.getJSONArray("areaname");
				Area[] areaList = new Area[areaIdList.length()];
				// The two arrays are paired by index, so ids ["3","5"] with names ["East","West"]
				// give Area("3", null, "East") and Area("5", null, "West"). If "areaname" is
				// shorter, getString throws at the first missing index, the catch prints it and
				// serviceArea stays null.
				for (int i = 0; i < areaIdList.length(); i++) {
					Area area = new Area(areaIdList.getString(i), null,
							areaNameList.getString(i));
					areaList[i] = area;
				}
				this.setServiceArea(areaList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.setMerchantPic(merchantObj.getString("attach_id"));
		this.setServiceCount(merchantObj.getString("service_count"));
		this.setAveragePrice(merchantObj.getString("average_price"));
		this.setCommentCount(merchantObj.getString("comment_count"));
		this.setMerchantInfo(merchantObj.getString("des"));

		// This local list shadows the field and is stored only after the loop, so a failure
		// partway through leaves merchantTags unset.
		List<String> merchantTags = new ArrayList<String>();
		JSONArray tagObj;
		tagObj = merchantObj.getJSONArray("ServiceTag");
		if (tagObj != null) {
			for (int i = 0; i < tagObj.length(); i++) {
				// Each tag must be a JSON string. A number or an object makes the cast throw
				// ClassCastException, which this constructor does not catch.
				merchantTags.add((String) tagObj.get(i));
			}
			this.setMerchantTags(merchantTags);
		}

		// Checking with has avoids the exception for an absent key, so a merchant without
		// "collection" keeps isCollected at 0.
		if (merchantObj.has("collection")) {
			this.setCollected(merchantObj.getInt("collection"));
		}
	}

	/**
	 * @return the service_id
	 */
	public String getService_id() {
		return service_id;
	}

	/**
	 * @param service_id
	 *            the service_id to set
	 */
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	/**
	 * @return the merchantUid
	 */
	public String getMerchantUid() {
		return merchantUid;
	}

	/**
	 * @param merchantUid
	 *            the merchantUid to set
	 */
	public void setMerchantUid(String merchantUid) {
		this.merchantUid = merchantUid;
	}

	/**
	 * @return the merchantName
	 */
	public String getMerchantName() {
		return merchantName;
	}

	/**
	 * @param merchantName
	 *            the merchantName to set
	 */
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	/**
	 * @return the merchantMobile
	 */
	public String getMerchantMobile() {
		return merchantMobile;
	}

	/**
	 * @param merchantMobile
	 *            the merchantMobile to set
	 */
	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}

	/**
	 * @return the merchantGrade
	 */
	public String getMerchantGrade() {
		return merchantGrade;
	}

	/**
	 * @param merchantGrade
	 *            the merchantGrade to set
	 */
	public void setMerchantGrade(String merchantGrade) {
		this.merchantGrade = merchantGrade;
	}

	/**
	 * @return the merchantInfo
	 */
	public String getMerchantInfo() {
		return merchantInfo;
	}

	/**
	 * @param merchantInfo
	 *            the merchantInfo to set
	 */
	public void setMerchantInfo(String merchantInfo) {
		this.merchantInfo = merchantInfo;
	}

	/**
	 * @return the merchantPic
	 */
	public String getMerchantPic() {
		return merchantPic;
	}

	/**
	 * @param merchantPic
	 *            the merchantPic to set
	 */
	public void setMerchantPic(String merchantPic) {
		this.merchantPic = merchantPic;
	}

	/**
	 * @return the serviceArea
	 */
	public Area[] getServiceArea() {
		return serviceArea;
	}

	/**
	 * @param serviceArea
	 *            the serviceArea to set
	 */
	public void setServiceArea(Area[] serviceArea) {
		this.serviceArea = serviceArea;
	}

	/**
	 * @return the serviceCount
	 */
	public String getServiceCount() {
		return serviceCount;
	}

	/**
	 * @param serviceCount
	 *            the serviceCount to set
	 */
	public void setServiceCount(String serviceCount) {
		this.serviceCount = serviceCount;
	}

	/**
	 * @return the averagePrice
	 */
	public String getAveragePrice() {
		return averagePrice;
	}

	/**
	 * @param averagePrice
	 *            the averagePrice to set
	 */
	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	/**
	 * @return the commentCount
	 */
	public String getCommentCount() {
		return commentCount;
	}

	/**
	 * @param commentCount
	 *            the commentCount to set
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * @return the isCollected
	 */
	public int isCollected() {
		return isCollected;
	}

	/**
	 * @param isCollected
	 *            the isCollected to set
	 */
	public void setCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	/**
	 * @return the merchantTags
	 */
	public List<String> getMerchantTags() {
		return merchantTags;
	}

	/**
	 * @param merchantTags
	 *            the merchantTags to set
	 */
	public void setMerchantTags(List<String> merchantTags) {
		this.merchantTags = merchantTags;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flag is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is uid, name, mobile, grade, info, pic, service_id, areas, the count,
		// price and comment strings, isCollected, then tags, and Merchant(Parcel) reads exactly
		// this sequence.
		dest.writeString(merchantUid);
		dest.writeString(merchantName);
		dest.writeString(merchantMobile);
		dest.writeString(merchantGrade);
		dest.writeString(merchantInfo);
		dest.writeString(merchantPic);
		dest.writeString(service_id);
		dest.writeParcelableArray(serviceArea, flags);
		dest.writeString(serviceCount);
		dest.writeString(averagePrice);
		dest.writeString(commentCount);
		dest.writeInt(isCollected);
		dest.writeStringList(merchantTags);
	}

	public static final Parcelable.Creator<Merchant> CREATOR = new Creator<Merchant>() {
		
		@Override
		public Merchant[] newArray(int size) {
			return new Merchant[size];
		}
		
		@Override
		public Merchant createFromParcel(Parcel in) {
			return new Merchant(in);
		}
	};
	
	public Merchant(Parcel in) {
		merchantUid = in.readString();
		merchantName = in.readString();
		merchantMobile = in.readString();
		merchantGrade = in.readString();
		merchantInfo = in.readString();
		merchantPic = in.readString();
		service_id = in.readString();
		// The elements are copied one by one because a Parcelable[] cannot be cast to Area[]; a
		// null array leaves serviceArea null.
		Parcelable[] areas = in.readParcelableArray(Area.class.getClassLoader());
		if(areas != null){
			serviceArea = new Area[areas.length];
			for(int i=0; i < areas.length; i++){
				serviceArea[i] = (Area)areas[i];
			}
		}
		serviceCount = in.readString();
		averagePrice = in.readString();
		commentCount = in.readString();
		isCollected = in.readInt();
		// readStringList fills a list made here, so merchantTags is never null once this
		// constructor returns.
		merchantTags = new ArrayList<String>();
		in.readStringList(merchantTags);
	}
}
