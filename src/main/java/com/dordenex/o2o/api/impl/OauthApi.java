/*
 * Builds requests for the Oauth module and turns the reply strings into model objects. Every
 * method writes app, mod and act into the JSONObject it is given, so the caller's object is
 * changed in place and any earlier values under those keys are replaced. It then passes that
 * object to the shared ApiFactory instance and either returns the reply string as it is or parses
 * it. A JSONException is printed and swallowed, so callers get a null or partly filled result
 * rather than an exception. The class keeps no state of its own, so its methods can be called in
 * any order.
 */
package com.dordenex.o2o.api.impl;

import android.text.TextUtils;

import com.dordenex.o2o.api.IOauthApi;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.model.City;
import com.dordenex.o2o.model.HomeStyle;
import com.dordenex.o2o.model.UsInformation;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Oauth接口实现类
 */
public class OauthApi implements IOauthApi {
    /**
     * APP and MOD are written into every request as app and mod; each other constant is the act
     * value used by exactly one method below.
     */
    private static final String APP = "api";
    private static final String MOD = "Oauth";
    private static final String LOGIN_ACT = "authorize";
    private static final String ADDRESS_ACT = "get_area_list";
    private static final String GET_SECURITY_CODE_ACT = "sendloginSMS";
    private static final String GET_HOME_STYLE = "style";
    private static final String GET_ABOUT_INFORMATION="about";
    /**
     * 获取登录信息
     */
    @Override
    public String getLoginInfo(JSONObject requestMessage) {
        // The catch only prints the error, so the request is still sent even if one of these puts
        // fails.
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", LOGIN_ACT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiFactory.getInstance().getInputStreamByGetRequest(
                requestMessage);
    }

    /**
     * 获取城市列表
     */
    @Override
    public ArrayList<City> getCity(JSONObject requestMessage) {
        ArrayList<City> cityList = null;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", ADDRESS_ACT);
            // A null reply leaves cityList null, while a non-null reply creates the list before
            // parsing, so an unparsable reply returns an empty list instead of null.
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                cityList = new ArrayList<City>();
                JSONObject obj = new JSONObject(responseStr);

                // Cities under the "#" key are added first, each labelled "#", and the key is
                // skipped when it is absent or does not hold an object.
                if (obj.has("#")) {
                    if (obj.get("#") instanceof JSONObject) {
                        JSONObject jsonObj = obj.getJSONObject("#");
                        Iterator<String> cityIds = jsonObj.keys();
                        String id = "";
                        while (cityIds.hasNext()) {
                            id = cityIds.next();
                            JSONObject cityObj = jsonObj.getJSONObject(id);
                            cityList.add(new City(cityObj.getString("city_id"), cityObj.getString("city_name"), "#"));
                        }
                    }
                }

                // Walks character codes 65 to 90, so letter runs from "A" to "Z"; for example, i =
                // 66 gives "B", and every city in that object is labelled "B".
                for (int i = (int) 'A'; i <= (int) 'Z'; i++) {
                    String letter = (char) i + "";
                    // get throws when a letter key is absent, which jumps to the catch and returns
                    // the cities collected up to that letter, while a letter holding a non-object
                    // value is simply skipped.
                    if (obj.get(letter) instanceof JSONObject) {
                        JSONObject jsonObj = obj.getJSONObject(letter);
                        Iterator<String> cityIds = jsonObj.keys();
                        String id = "";
                        while (cityIds.hasNext()) {
                            id = cityIds.next();
                            JSONObject cityObj = jsonObj.getJSONObject(id);
                            cityList.add(new City(cityObj.getString("city_id"), cityObj.getString("city_name"), letter));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * 获取验证码
     */
    @Override
    public String getSecurityCode(JSONObject requestMessage) {
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_SECURITY_CODE_ACT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
    }

    /**
     * 获取首页风格接口
     */
    @Override
    public HomeStyle getHomeStyle(JSONObject requestMessage) {
        HomeStyle homeStyle = null;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_HOME_STYLE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            // isEmpty treats both a null and an empty reply as no data, which leaves homeStyle
            // null; parse errors are also logged through LogUtils.
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject obj = new JSONObject(responseStr);
                homeStyle = new HomeStyle(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debugInfo("OauthApi","异常"+e);
        }
        return homeStyle;
    }
    /**
     * 获得关于我们数据
     */
    @Override
	public UsInformation getAboutUs(JSONObject requestMessage) {
    	// Unlike the other methods, this one replaces a null request with a new object, so it can
    	// be called without any parameters.
    	if(requestMessage==null){
    		requestMessage=new JSONObject();
    	}
		try {
			requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_ABOUT_INFORMATION);
            String result=ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if(!TextUtils.isEmpty(result)){
            	JSONObject obj=new JSONObject(result);
            	return  new UsInformation(obj);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
