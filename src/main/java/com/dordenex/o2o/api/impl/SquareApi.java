/*
 * Calls two Square-module endpoints through the ApiFactory singleton, adding app, mod, act and the
 * OAuth token pair to the caller's JSONObject in place. One reads a service phone number from a
 * status-checked object; the other maps a JSON array to Advert objects.
 */
package com.dordenex.o2o.api.impl;

import com.dordenex.o2o.api.ISquareApi;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.model.Advert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareApi implements ISquareApi{
	
	private static final String APP = "api";
	private static final String MOD = "Square";
	private static final String GET_SERVICE_PHONE_ACT = "phone";
	private static final String GET_ADVERT_LIST_ACT = "get_spread_ad_list";

	/**
	 * Returns the phone string only when status is 1. A missing response, another status, or a
	 * missing status or phone key (whose getInt or getString throws and is caught) all give null.
	 */
	@Override
	public String getServicePhone(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_SERVICE_PHONE_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			JSONObject responseObj;
			if (responseStr != null) {
				responseObj = new JSONObject(responseStr);
				if (1 == responseObj.getInt("status")) {
					return responseObj.getString("phone");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null when no text comes back; otherwise each array element is handed whole to Advert's
	 * constructor. The list exists before parsing, so a body that is not an array returns an empty
	 * list.
	 */
	@Override
	public List<Advert> getHomePagePic(JSONObject requestMessage) {
		List<Advert> advertList = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_ADVERT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				advertList = new ArrayList<Advert>();
				JSONArray objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					advertList.add(new Advert(objList.getJSONObject(i)));
				}
				return advertList;
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return advertList;
	}

}
