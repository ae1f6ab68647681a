package com.dordenex.o2o.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的操作结果，status为1表示成功
 */
public class BaseResultStatus {

	private int status;

	/**
	 * status is required; getInt also accepts a numeric string such as "1".
	 */
	public BaseResultStatus(JSONObject json) throws JSONException {
		this.status = json.getInt("status");
	}

	public int getStatus() {
		return status;
	}
}
