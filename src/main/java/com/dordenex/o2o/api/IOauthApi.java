/*
 * Declares the authorization and app-setup calls, each taking a JSONObject of parameters; the
 * launch activity calls getHomeStyle on a worker thread.
 */
package com.dordenex.o2o.api;

import com.dordenex.o2o.model.City;
import com.dordenex.o2o.model.HomeStyle;
import com.dordenex.o2o.model.UsInformation;

import java.util.ArrayList;

import org.json.JSONObject;

/** 
* @ClassName: IOauthApi 
* @Description: 授权api
*/
public interface IOauthApi {

	public String getLoginInfo(JSONObject jsonObject);

	public String getSecurityCode(JSONObject jsonObject);

	public HomeStyle getHomeStyle(JSONObject jsonObject);

	public UsInformation getAboutUs(JSONObject jsonObject);

	public ArrayList<City> getCity(JSONObject jsonObject);

}
