package com.dordenex.o2o.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class UsInformation {

	// 原始json文本，用于本地缓存
	private String jsonString;

	// html格式的内容
	private String content;

	private String app_name;

	private String copyright;

	/**
	 * content, app_nane and copyright are required.
	 */
	public UsInformation(JSONObject json) throws JSONException {
		this.jsonString = json.toString();
		// getString throws JSONException when a key is absent, so a reply lacking any of the three
		// keys gives no object at all, not one with null fields.
		this.content = json.getString("content");
		this.app_name = json.getString("app_nane");
		this.copyright = json.getString("copyright");
	}

	public String getJsonString() {
		return jsonString;
	}

	public String getContent() {
		return content;
	}

	public String getApp_name() {
		return app_name;
	}

	public String getCopyright() {
		return copyright;
	}
}
