/*
 * Wraps the server's user-module calls: each method writes the app, mod and act routing fields
 * plus the two OAuth token values from AppContants into a JSONObject and hands it to the
 * ApiFactory singleton. Most calls go out as GET requests, and the avatar upload goes out as a
 * POST. The returned string becomes a success flag, a model list, a UserInfo or a raw status
 * string. The caller's JSONObject is changed in place, so it keeps these keys after the call. A
 * JSONException is printed and then swallowed, so a failure shows up only as the default return
 * value: false, null, or an empty coupon list.
 */
package com.dordenex.o2o.api.impl;

import android.text.TextUtils;

import com.dordenex.o2o.api.IUserApi;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.model.Coupons;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.UsefulAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户api接口类
 */
public class UserApi implements IUserApi {

	/**
	 * Every request carries APP and MOD unchanged; only the act value below decides which server
	 * operation runs.
	 */
	private static final String APP = "api";
	private static final String MOD = "User";
	private static final String GET_USER_INFO_ACT = "get_user_info";
	private static final String CHANGE_COLLECT_STATE_ACT = "collection";
	private static final String GET_COUPONS_ACT = "coupon";
	private static final String GET_USEFUL_ADDRESS_ACT = "addresslist";
	/** 得到收藏的商品 */
	private static final String GET_COLLECT_LIST_ACT = "collectionlist";
	/** 添加收货地址 */
	private static final String ADD_USEFUL_ADDRESS_ACT = "add_address";
	/** 删除收藏 */
	private static final String DELETE_COLLECTED_LIST_ACT = "delete_collection";
	/** 设为默认地址 */
	private static final String SET_DEFAULT_ADDRESS_ACT = "default_address";
	/** 上传头像 */
	private static final String LOAD_OWN_PIC_ACT = "uploadAvatar";

	/** 修改用户名 */
	private static final String EDIT_OWN_NAME = "updateUserInfo";
	/** 删除收货地址 */
	private static final String DEL_USEFULADDRESS = "del_address";
	
	/**
	 * 改变收藏状态
	 */
	@Override
	public boolean changeCollectState(JSONObject body) {
		JSONObject message = null;
		String responseStr = null;
		boolean state = false;
		try {
			// put replaces any value already under the same key, so a body reused from another
			// call gets its act overwritten here rather than duplicated.
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", CHANGE_COLLECT_STATE_ACT);
			body.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			// A null response leaves state false. A body that is not a JSON object or lacks status
			// throws JSONException, which is caught below and also yields false.
			responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if (null != responseStr) {
				message = new JSONObject(responseStr);
				// Only a status equal to 1 counts as success; 0 or any other number returns false.
				if(1 == message.getInt("status")){//操作成功
					state = true;
				}else{//操作失败
					state = false;
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}


	/**
	 * 得到收货地址信息
	 */
	@Override
	public List<UsefulAddress> getUsefulAddressList(JSONObject body) {
		List<UsefulAddress> usefulAddress = null;
		String responseStr = null;
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", GET_USEFUL_ADDRESS_ACT);
			body.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			// The literal text "null", in any case, is treated like no response and returns null
			// rather than a list; an empty JSON array "[]" returns an empty list.
			if (responseStr != null && !"null".equalsIgnoreCase(responseStr)) {
				// The list is assigned before parsing, so a failure midway returns what was
				// already built. For example, if the third element lacks city_id, the first two
				// addresses come back.
				usefulAddress = new ArrayList<UsefulAddress>();
				JSONArray responseObj = new JSONArray(responseStr);
				for (int i = 0; i < responseObj.length(); i++) {
					// Each element must carry addr_id, city_names, address, default and city_id;
					// getString also turns numeric values into text.
					usefulAddress.add(new UsefulAddress(responseObj
							.getJSONObject(i).getString("addr_id"), responseObj
							.getJSONObject(i).getString("city_names"),
							responseObj.getJSONObject(i).getString("address"),
							responseObj.getJSONObject(i).getString("default"),
							responseObj.getJSONObject(i).getString("city_id")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return usefulAddress;
	}

	/**
	 * 增加收货地址
	 */
	@Override
	public boolean addUsefulAddressList(JSONObject body) {
		JSONObject message = null;
		boolean flag = false;
		String responseStr = null;
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", ADD_USEFUL_ADDRESS_ACT);
			body.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(
					body);
			// Success is decided as in changeCollectState: a null response, a parse error or a
			// status other than 1 all leave flag false.
			if (responseStr != null) {
				message = new JSONObject(responseStr);
				if (1 == message.getInt("status")) {
					flag = true;
				} else {
					flag = false;
				}
			}
			LogUtils.debugInfo("aaaa","responseStr == null");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.debugInfo("aaaa","异常e：" + e);
		}
		return flag;
	}

	/**
	 * 得到用户收藏的商品列表
	 */
	@Override
	public List<Product> getCollectedProductList(JSONObject body) {
		List<Product> products = null;
		String response = null;
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			// The act is the same one getCollectedMerchantList sends; only the parsing of the
			// response differs between the two methods.
			body.put("act", GET_COLLECT_LIST_ACT);
			body.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			response = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if (response != null && !"null".equalsIgnoreCase(response)) {
				// As with addresses, a parse failure part way through returns the products already
				// added instead of null.
				products = new ArrayList<Product>();
				JSONArray arrays = new JSONArray(response);
				for (int i = 0; i < arrays.length(); i++) {
					// Product is built from produce_id, produce_name, price, sales and attach_id,
					// read in that order for each array element.
					products.add(new Product(arrays.getJSONObject(i).getString(
							"produce_id"), arrays.getJSONObject(i).getString(
							"produce_name"), arrays.getJSONObject(i).getString(
							"price"), arrays.getJSONObject(i)
							.getString("sales"), arrays.getJSONObject(i)
							.getString("attach_id")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}

	/**
	 * 得到用户收藏的商家列表
	 */
	@Override
	public List<Merchant> getCollectedMerchantList(JSONObject body) {
		List<Merchant> merchants = null;
		String response = null;
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", GET_COLLECT_LIST_ACT);
			body.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			response = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if (response != null && !"null".equalsIgnoreCase(response)) {
				merchants = new ArrayList<Merchant>();
				JSONArray arrays = new JSONArray(response);
				for (int i = 0; i < arrays.length(); i++) {
					// The whole element object is passed to Merchant, so which fields it needs is
					// decided there, not here.
					merchants
							.add(new Merchant(arrays.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchants;
	}

	/**
	 * 得到优惠券列表
	 */
	@Override
	public List<Coupons> getCouponsList(JSONObject body) {
		// The list is created up front, so this method never returns null. A null response, the
		// text "null" or an invalid array all end in an empty or partly filled list.
		List<Coupons> coupons = new ArrayList<Coupons>();
		String responseStr = null;
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", GET_COUPONS_ACT);
			body.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if (null != responseStr) {
				JSONArray jarray = new JSONArray(responseStr);
				for (int i = 0; i < jarray.length(); i++)
					coupons.add(new Coupons(jarray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupons;
	}

	/**
	 * 得到用户信息
	 */
	@Override
	public UserInfo getUserInformation() {
		String resultMessage = null;
		UserInfo userInfo = null;
		// This method builds its own request object, so the caller supplies no body and nothing of
		// the caller's is changed.
		JSONObject requestMessage = new JSONObject();
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_USER_INFO_ACT);
			requestMessage.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			resultMessage = ApiFactory.getInstance().getInputStreamByGetRequest(
					requestMessage);
			// A null response returns null; otherwise the whole response object is passed to
			// UserInfo, and a response that is not a JSON object also returns null.
			if (resultMessage != null) {
				JSONObject result = new JSONObject(resultMessage);
				userInfo = new UserInfo(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 删除收藏
	 */
	@Override
	public boolean deleteCollectedList(JSONObject body) {
		JSONObject message = null;
		String responseStr = null;
		boolean state = false;
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", DELETE_COLLECTED_LIST_ACT);
			body.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if (null != responseStr) {
				// Parsing and the status check match changeCollectState; only the act differs.
				message = new JSONObject(responseStr);
				if(1 == message.getInt("status")){//操作成功
					state = true;
				}else{//操作失败
					state = false;
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 设置默认收货地址
	 */
	@Override
	public boolean setDefaultAddress(JSONObject body) {
		JSONObject message = null;
		String responseStr = null;
		boolean state = false;
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", SET_DEFAULT_ADDRESS_ACT);
			body.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if (null != responseStr) {
				// As elsewhere, only status 1 reports success; a null response or a JSONException
				// leaves state false.
				message = new JSONObject(responseStr);
				if(1 == message.getInt("status")){//操作成功
					state = true;
				}else{//操作失败
					state = false;
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * post方式上传头像
	 */	
	@Override
	public boolean loadOwnPic(JSONObject requestMessage, String path) {
		LogUtils.debugInfo("aaaa","修改用户信息");
		try {
			// If adding a field throws, the catch below only logs it, and the upload still runs
			// with whatever fields were already set.
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", LOAD_OWN_PIC_ACT);
			requestMessage.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.debugInfo("aaaa","异常" + e);
		}
		// The boolean comes straight from the factory's upload of the file at path; this method
		// does not read any server status itself.
		return ApiFactory.getInstance().uploadFileByPostRequest(
				requestMessage,path);
	}
	

	/**
	 * 修改用户名
	 */
	@Override
	public boolean editName(JSONObject body,String name){
		// Starting from "0" means a null or empty response, or a JSONException, ends in false.
		String status = "0";
		
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", EDIT_OWN_NAME);
			// The new name is sent under the uname key together with the routing fields.
			body.put("uname", name);
			body.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String response = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if(!TextUtils.isEmpty(response)){
				JSONObject responseJson = new JSONObject(response);
				// getString also accepts a numeric status, so {"status":1} yields "1" and returns
				// true.
				status = responseJson.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status.equals("1") ? true:false;
	}


	/**
	 * 删除收货地址
	 */
	@Override
	public String deleteUsefulAddress(JSONObject body) {
		// Unlike the other boolean calls, this one returns the raw status text and leaves its
		// meaning to the caller. For example, {"status":1} returns "1", while an empty response or
		// a JSONException returns null.
		String status = null;
		
		try {
			body.put("app", APP);
			body.put("mod", MOD);
			body.put("act", DEL_USEFULADDRESS);
			body.put("oauth_token",
					AppContants.OAUTH_TOKEN_VALUE);
			body.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(body);
			if(TextUtils.isEmpty(responseStr)){
				status = null;
			}else{
				JSONObject backObj = new JSONObject(responseStr);
				status = backObj.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
}
