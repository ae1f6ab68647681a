/*
 * Reads the WeChat Pay request parameters from one JSON object into strings that the getters hand
 * out unchanged. Construction never throws, even on an empty object.
 */
package com.dordenex.o2o.model;

import org.json.JSONObject;

/**
 * 微信支付参数。缺少的键为空串，调用方检查为空则不发起支付
 */
public class WeixinConfig {

	private String appid;

	private String partnerid;

	private String prepayid;

	private String noncestr;

	private String timestamp;

	private String mPackage;

	private String sign;

	public WeixinConfig(JSONObject json) {
		this.appid = json.optString("appid");
		this.partnerid = json.optString("partnerid");
		this.prepayid = json.optString("prepayid");
		this.noncestr = json.optString("noncestr");
		// optString turns a numeric JSON value into its text, so a timestamp sent as the number 42
		// is stored as "42".
		this.timestamp = json.optString("timestamp");
		// The JSON key "package" is stored in mPackage and read back through getmPackage.
		this.mPackage = json.optString("package");
		this.sign = json.optString("sign");
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getmPackage() {
		return mPackage;
	}

	public String getSign() {
		return sign;
	}
}
