/*
 * Holds one user's account data and is Serializable, so it can be passed whole between components.
 * The JSON constructor fills most fields from a server user object, while id, token, tokenSecret
 * and userIcon are set only through setters. Keys read with getString or getInt are required, so a
 * missing one throws JSONException and no object is built. Keys checked with has() are optional,
 * and their fields stay null when absent.
 */
package com.dordenex.o2o.core.db;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户信息类
 */
public class UserInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances still read back while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Name strings for the stored fields; the JSON constructor does not read them and uses its own
	 * keys such as "uid" and "uname".
	 */
	public static final String ID = "_id";	
	public static final String TOKEN = "token";
	public static final String TOKENSECRET = "tokenSecret";
	public static final String UIS_FINANCE = "uIsfinance";
	public static final String UFIN_ACCOUNT = "uFinAccountID";
	public static final String UFIN_NAME = "uFinName";
	public static final String UFIN_TYPE = "uFinType";
	public static final String USERID = "userId";
	public static final String USERNAME = "userName";
	public static final String LOGIN = "login";
	public static final String AVATAR = "avatar";
	public static final String AVATAR_MIDDLE = "avatar_middle";
	public static final String AVATAR_BIG = "avatar_big";
	public static final String USERICON = "userIcon";
	private String id;
	private String userId;
	private String token;
	private String tokenSecret;
	private String userName;
	private Drawable userIcon;
	/**
	 * Empty rather than null after the JSON constructor, but null after the no-arg constructor
	 * until setAreaIds is called.
	 */
	private List<String> areaIds;
	
	private String userPic;
	private String userPicBig;
	private String userPicDefault;
	private String userPhone;
	private int uIsfinance;
	private String uFinAccountID;
	private String uFinName;
	private String uFinType;
	
	public UserInfo() {
		super();
	}

	/**
	 * Maps keys to fields under other names: "login" goes to userPhone, "avatar_middle" to
	 * userPic, "avatar_big" to userPicBig and "avatar" to userPicDefault. getInt also accepts a
	 * numeric string, so "isfinance":"1" gives 1.
	 */
	public UserInfo(JSONObject userObj) throws JSONException {
		super();
		// 解析json对象到实体
		this.setUserId(userObj.getString("uid"));
		this.setUserName(userObj.getString("uname"));
		this.setUserPhone(userObj.getString("login"));
		this.setUserPic(userObj.getString("avatar_middle"));
		this.setUserPicBig(userObj.getString("avatar_big"));
		this.setUserPicDefault(userObj.getString("avatar"));
		this.setuIsfinance(userObj.getInt("isfinance"));
		// Finance details arrive only for some users, so each is read only if its key exists.
		if(userObj.has("accountID")){
			setuFinAccountID(userObj.getString("accountID"));
		}
		if(userObj.has("name")){
			setuFinName(userObj.getString("name"));
		}
		if(userObj.has("type")){
			setuFinType(userObj.getString("type"));
		}
		// Created before the has() check, so a user with no "service_area" gets an empty list.
		areaIds= new ArrayList<String>();
		if(userObj.has("service_area")){
			JSONArray jarray = userObj.getJSONArray("service_area");
			for(int i = 0;i < jarray.length();i++){
				// getString turns numbers into text, so [3, 7] becomes "3" and "7".
				areaIds.add(jarray.getString(i));
			}
		}
	}



	public List<String> getAreaIds() {
		return areaIds;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getAreaIds.
	 */
	public void setAreaIds(List<String> areaIds) {
		this.areaIds = areaIds;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getUserPicBig() {
		return userPicBig;
	}

	public void setUserPicBig(String userPicBig) {
		this.userPicBig = userPicBig;
	}

	public String getUserPicDefault() {
		return userPicDefault;
	}

	public void setUserPicDefault(String userPicDefault) {
		this.userPicDefault = userPicDefault;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public int getuIsfinance() {
		return uIsfinance;
	}

	public void setuIsfinance(int uIsfinance) {
		this.uIsfinance = uIsfinance;
	}

	public String getuFinAccountID() {
		return uFinAccountID;
	}

	public void setuFinAccountID(String uFinAccountID) {
		this.uFinAccountID = uFinAccountID;
	}

	public String getuFinName() {
		return uFinName;
	}

	public void setuFinName(String uFinName) {
		this.uFinName = uFinName;
	}

	public String getuFinType() {
		return uFinType;
	}

	public void setuFinType(String uFinType) {
		this.uFinType = uFinType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Drawable getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(Drawable userIcon) {
		this.userIcon = userIcon;
	}

}
