/*
 * Models one product read from a server JSON object, together with its tag list, favourite flag
 * and merchant, and lets it pass between Android components as a Parcelable. The JSON constructor
 * fills every field through the setters and may unwrap the product from a "data" key.
 * writeToParcel and the Parcel constructor must handle the same ten strings in the same order.
 * Tags, the collected flag, the merchant and productSurcharge are not written to the Parcel, so a
 * copy rebuilt from one has them null or false.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Parcelable {
	private String productType;
	private String productId;
	private String productName;
	private String productPrice;
	private String salesNum;
	private String productPic;
	private String productInfo;

	/**
	 * Filled from the JSON "surcharge" key, but it is not parcelled, so it is lost when a Product
	 * crosses a Parcel.
	 */
	private String productSurcharge;

	/**
	 * Also filled from "surcharge" by the JSON constructor; unlike productSurcharge, this copy
	 * survives parcelling.
	 */
	private String productOtherPrice;

	private String productTypeName;

	private String productTagIds;

	public String getProductOtherPrice() {
		return productOtherPrice;
	}

	public void setProductOtherPrice(String productOtherPrice) {
		this.productOtherPrice = productOtherPrice;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getSalesNum() {
		return salesNum;
	}

	public void setSalesNum(String salesNum) {
		this.salesNum = salesNum;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	/**
	 * Set by the JSON constructor only; it is true when the outer object has no "collection" key.
	 */
	private boolean isCollected;

	// 标签
	private List<String> productTags;

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	private Merchant merchant;

	public List<String> getProductTags() {
		return productTags;
	}

	public void setProductTags(List<String> productTags) {
		this.productTags = productTags;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public Product(String productId, String productName, String productPrice,
			String salesNum, String productPic) {
		this.productId = productId;
		this.productName = productName;
		this.productPrice = productPrice;
		this.salesNum = salesNum;
		this.productPic = productPic;
	}

	public String getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}

	public String getProductSurcharge() {
		return productSurcharge;
	}

	public void setProductSurcharge(String productSurcharge) {
		this.productSurcharge = productSurcharge;
	}

	/**
	 * Throws JSONException if any required key is missing: produce_id, produce_name, price, sales,
	 * attach_id, des, surcharge or produceTag.
	 */
	public Product(JSONObject jsonObj) throws JSONException {

		JSONObject productObj = null;
		// 商品
		productObj = jsonObj.has("data") ? jsonObj
				.getJSONObject("data") : jsonObj;
		// getString throws when the key is absent, so these seven keys are required.
		setProductId(productObj.getString("produce_id"));
		setProductName(productObj.getString("produce_name"));
		setProductPrice(productObj.getString("price"));
		setSalesNum(productObj.getString("sales"));
		setProductPic(productObj.getString("attach_id"));
		setProductInfo(productObj.getString("des"));
		setProductSurcharge(productObj.getString("surcharge"));
		if (productObj.has("attach_id"))
			setProductPic(productObj.getString("attach_id"));

		// The same "surcharge" value also goes into productOtherPrice, which is the field
		// writeToParcel keeps.
		if (productObj.has("surcharge"))
			setProductOtherPrice(productObj.getString("surcharge"));
		// These keys are optional; when one is absent its field keeps its earlier value, which is
		// null for a new object.
		if (productObj.has("producetype"))
			setProductTypeName(productObj.getString("producetype"));
		if (productObj.has("produceTag_ids"))
			setProductTagIds(productObj.getString("produceTag_ids"));
		if (productObj.has("des"))
			setProductInfo(productObj.getString("des"));
		if (productObj.has("type_id"))
			setProductType(productObj.getString("type_id"));

		List<String> productTags = new ArrayList<String>();
		// getJSONArray throws if "produceTag" is missing or is not an array, so an untagged
		// product needs an empty array.
		JSONArray tagObj = productObj.getJSONArray("produceTag");
		if (tagObj != null) {
			for (int i = 0; i < tagObj.length(); i++) {
				// Each element must be a JSON string; a number would make the cast throw
				// ClassCastException rather than JSONException.
				productTags.add((String) tagObj.get(i));
			}
			setProductTags(productTags);
		}
		// "collection" is read from the outer object, not from "data": 0 gives false, any other
		// integer (for example 2) gives true, and a missing key also gives true.
		if (jsonObj.has("collection")) {
			if (jsonObj.getInt("collection") == 0) {
				setCollected(false);
			} else {
				setCollected(true);
			}
		} else
			setCollected(true);
		// "serviceuser" is also read from the outer object; without it the merchant stays null.
		if (jsonObj.has("serviceuser")) {
			// 商户
			JSONObject merchantObj = jsonObj.getJSONObject("serviceuser");
			if (merchantObj != null) {
				setMerchant(new Merchant(merchantObj));
			} else
				setMerchant(new Merchant());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: id, name, price, sales, picture, type name, tag ids, other price, info,
		// type; the Parcel constructor must read in exactly this order.
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeString(productPrice);
		dest.writeString(salesNum);
		dest.writeString(productPic);
		dest.writeString(productTypeName);
		dest.writeString(productTagIds);
		dest.writeString(productOtherPrice);
		dest.writeString(productInfo);
		dest.writeString(productType);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}

		@Override
		public Product createFromParcel(Parcel in) {
			return new Product(in);
		}
	};

	/**
	 * Rebuilds only the ten parcelled strings; productTags, merchant and productSurcharge stay
	 * null and isCollected stays false.
	 */
	public Product(Parcel in) {
		productId = in.readString();
		productName = in.readString();
		productPrice = in.readString();
		salesNum = in.readString();
		productPic = in.readString();
		productTypeName = in.readString();
		productTagIds = in.readString();
		productOtherPrice = in.readString();
		productInfo = in.readString();
		productType = in.readString();
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getProductTagIds() {
		return productTagIds;
	}

	public void setProductTagIds(String productTagIds) {
		this.productTagIds = productTagIds;
	}

}
