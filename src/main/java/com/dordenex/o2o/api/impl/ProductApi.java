/*
 * Wraps the product endpoints of a remote service. Each method stamps a caller-supplied JSONObject
 * with app, mod and act routing keys plus the OAuth token pair from AppContants, sends it through
 * the ApiFactory singleton, and parses the returned text. List calls expect a JSON array and map
 * each element to a Tag, Type or Product. loadProduct and deleteProducts read a single object and
 * report success only when its status is 1. No state is kept between calls, but the request object
 * is changed in place, so a caller reusing it sees the keys added here, and any same-named keys it
 * held are overwritten.
 */
package com.dordenex.o2o.api.impl;

import com.dordenex.o2o.api.IProductApi;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.Tag;
import com.dordenex.o2o.model.Type;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品相关接口服务实现类
 */
public class ProductApi implements IProductApi {
	
	
	/**
	 * APP and MOD go into every request from this class as the app and mod keys; each method then
	 * picks one of the act values below to choose the endpoint.
	 */
	private static final String APP = "api";
	private static final String MOD = "Produce";
	/**
	 * Holds the same value as GET_PRODUCT_TAG_ACT, so getTagList and getProductTagList reach the
	 * same action and differ only in the keys they send.
	 */
	private static final String GET_PRODUCT_LIST_PAGE_TAG_ACT = "producetopTag";
	private static final String GET_PRODUCT_TYPE_ACT = "producetypelist";
	private static final String LOAD_PRODUCT_ACT = "upload_produce";
	/**
	 * Shared by the plain, keyword, sort, type and tag list methods, which differ only in the
	 * extra filter keys they add before sending.
	 */
	private static final String GET_PRODUCT_LIST_ACT = "producelist";
	private static final String GET_PRODUCT_DETAIL_ACT = "produceDetail";
	private static final String GET_PRODUCT_TAG_ACT = "producetopTag";
	private static final String GET_SAME_TYPE_PRODUCT_LIST_ACT = "recommend";
	private static final String DELETE_PRODUCT_LIST_ACT = "delproduce";
	private static final String GET_PRODUCT_LIST_SHORTCUT_ACT = "quicker_list";
	
	
	

	/**
	 * When a file path is given, returns the upload helper's own boolean result; otherwise sends a
	 * GET and succeeds only on a status of 1.
	 */
	@Override
	public boolean loadProduct(JSONObject requestMessage, String uploadFile) {
		boolean flag = false;
		// Failures while adding routing keys are caught separately here, so the send below still
		// happens with whatever keys were set before the failure.
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", LOAD_PRODUCT_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null uploadFile selects the plain GET path instead of the POST upload.
		if(uploadFile!=null){
			flag = ApiFactory.getInstance().uploadFileByPostRequest(requestMessage,uploadFile);
		}else{
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			JSONObject responseObj;
			if (responseStr != null) {
				try {
					responseObj = new JSONObject(responseStr);
					// For example, {"status":1} gives true and {"status":0} leaves false; a body
					// without status makes getInt throw, which is caught, so the result is false.
					if (1 == responseObj.getInt("status")) {
						flag = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		
		return flag;
	}

	/**
	 * Returns null when no response text comes back, an empty list for "[]", and otherwise one Tag
	 * built from tag_id and tag_name per array element.
	 */
	@Override
	public ArrayList<Tag> getTagList(JSONObject requestMessage) {
		ArrayList<Tag> tagList = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_LIST_PAGE_TAG_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				// The list is created before parsing, so if the body is not an array or an element
				// lacks a key, the exception is caught and the list is returned holding only the
				// entries parsed so far; for example, a three-element array whose second element
				// lacks tag_name yields one Tag.
				tagList = new ArrayList<Tag>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					tagList.add(new Tag(objList.getJSONObject(i).getString(
							"tag_id"), objList.getJSONObject(i).getString(
							"tag_name")));
				}
				return tagList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tagList;
	}

	/**
	 * Follows the same flow as getTagList but builds a Type from type_id and type_name for each
	 * element; null means no response text.
	 */
	@Override
	public ArrayList<Type> getTypeList(JSONObject requestMessage) {
		ArrayList<Type> typeList = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_TYPE_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				typeList = new ArrayList<Type>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					typeList.add(new Type(objList.getJSONObject(i).getString(
							"type_id"), objList.getJSONObject(i).getString(
									"type_name")));
				}
				return typeList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return typeList;
	}


	/**
	 * Lists products with no filter keys. Each element becomes a Product from produce_id,
	 * produce_name, price, sales and attach_id, all read with getString.
	 */
	@Override
	public ArrayList<Product> getProductList(JSONObject requestMessage) {
		ArrayList<Product> productList = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				// Created only once a response exists, which keeps null (no response) distinct
				// from an empty list (no elements); a missing key in a later element stops the
				// loop and the partial list is returned.
				productList = new ArrayList<Product>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					JSONObject jsonObj = objList.getJSONObject(i);
							
					productList.add(new Product(jsonObj
							.getString("produce_id"), jsonObj
							.getString("produce_name"), jsonObj
							.getString("price"),
							jsonObj.getString("sales"), 
							jsonObj.getString("attach_id")));
					
				}
				return productList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productList;
	}

	/**
	 * Hands the whole response object to Product's JSONObject constructor rather than reading
	 * fields here; returns null when there is no response text or when it fails to parse as a JSON
	 * object.
	 */
	@Override
	public Product getProductDetail(JSONObject requestMessage) {
		Product productDetail = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_DETAIL_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				productDetail = new Product(new JSONObject(responseStr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productDetail;
	}

	/**
	 * Sends the same act as getTagList but adds no OAuth token keys. It logs the outgoing request
	 * and the raw response through LogUtils.debugInfo, and parsing matches getTagList.
	 */
	@Override
	public ArrayList<Tag> getProductTagList(JSONObject requestMessage) {
		ArrayList<Tag> tagList = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_TAG_ACT);
			LogUtils.debugInfo("aaaa", "requestMessage:"+requestMessage);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			LogUtils.debugInfo("aaaa", "标签 requestMessage:"+responseStr);
			if (responseStr != null) {
				tagList = new ArrayList<Tag>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					tagList.add(new Tag(objList.getJSONObject(i).getString(
							"tag_id"), objList.getJSONObject(i).getString(
							"tag_name")));
				}
				return tagList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Besides the stack trace, the parse exception is also written through
			// LogUtils.debugInfo before the partial or null list is returned.
			LogUtils.debugInfo("aaaa", "异常1："+e);
		}
		return tagList;
	}

	/**
	 * Uses the recommend action; parsing and the null, empty and partial return cases match
	 * getProductList.
	 */
	@Override
	public ArrayList<Product> getRecommendProductList(JSONObject requestMessage) {

		ArrayList<Product> productList = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_SAME_TYPE_PRODUCT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				productList = new ArrayList<Product>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					JSONObject jsonObj = objList.getJSONObject(i);
					productList.add(new Product(jsonObj
							.getString("produce_id"), jsonObj
							.getString("produce_name"), jsonObj
							.getString("price"), 
							jsonObj.getString("sales"), jsonObj
							.getString("attach_id")));
				}
				return productList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productList;
	
	}

	/**
	 * key is sent as produce_name on the shared list action; the response is parsed as in
	 * getProductList.
	 */
	@Override
	public ArrayList<Product> getProductListByKeyWord(JSONObject requestMessage,String key) {
		ArrayList<Product> plist = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_LIST_ACT);
			// Added after act; a null key removes produce_name, because JSONObject.put with a null
			// value removes the entry, so the request then matches getProductList's.
			requestMessage.put("produce_name", key);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				plist = new ArrayList<Product>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					JSONObject jsonObj = objList.getJSONObject(i);
					plist.add(new Product(jsonObj
							.getString("produce_id"), jsonObj
							.getString("produce_name"), jsonObj
							.getString("price"), 
							jsonObj.getString("sales"), 
							jsonObj.getString("attach_id")));
				}
				return plist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return plist;
	}

	/**
	 * sortBy is sent unchanged as the order parameter next to type_id. No range is checked here.
	 */
	@Override
	public ArrayList<Product> getProductListBySort(JSONObject requestMessage,
			int sortBy, String type_id) {
		ArrayList<Product> plist = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_LIST_ACT);
			// type_id and order are both added to the same list action; a null type_id drops that
			// key while order is always sent as an int.
			requestMessage.put("type_id", type_id);
			requestMessage.put("order", sortBy);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				plist = new ArrayList<Product>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					
					JSONObject jsonObj = objList.getJSONObject(i);
					
					plist.add(new Product(jsonObj
							.getString("produce_id"), jsonObj
							.getString("produce_name"), jsonObj
							.getString("price"),
							jsonObj.getString("sales"), 
							jsonObj.getString("attach_id")));
				}
				return plist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return plist;
	}

	/**
	 * Adds only type_id to the shared list action; results are parsed and returned as in
	 * getProductList.
	 */
	@Override
	public ArrayList<Product> getProductListByTypeId(JSONObject requestMessage,
			String type_id) {
		ArrayList<Product> plist = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_LIST_ACT);
			requestMessage.put("type_id", type_id);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				plist = new ArrayList<Product>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					JSONObject jsonObj = objList.getJSONObject(i);
					plist.add(new Product(jsonObj
							.getString("produce_id"), jsonObj
							.getString("produce_name"), jsonObj
							.getString("price"), 
							jsonObj.getString("sales"), 
							jsonObj.getString("attach_id")));
				}
				return plist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return plist;
	}

	/**
	 * Uses the quick-list action with type_id, service_area and service_time. Elements map to
	 * Product exactly as in the other list calls, and a parse failure is also written through
	 * LogUtils.debugInfo.
	 */
	@Override
	public ArrayList<Product> getShortCutProductList(
			JSONObject requestMessage, String shortCutType_id,String service_area,String service_time) {
		ArrayList<Product> plist = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_LIST_SHORTCUT_ACT);
			requestMessage.put("type_id", shortCutType_id);
			requestMessage.put("service_area", service_area);
			requestMessage.put("service_time", service_time);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				plist = new ArrayList<Product>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					JSONObject jsonObj = objList.getJSONObject(i);
					plist.add(new Product(jsonObj
							.getString("produce_id"), jsonObj
							.getString("produce_name"), jsonObj
							.getString("price"), 
							jsonObj.getString("sales"), 
							jsonObj.getString("attach_id")));
				}
				return plist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.debugInfo("aaaa", "异常2："+e);
		}
		return plist;
	}

	/**
	 * Returns true only when the response object has status 1. No response, a non-object body, a
	 * missing status or any other status all give false. Which items to delete must already be in
	 * requestMessage, since only routing and token keys are added here.
	 */
	@Override
	public boolean deleteProducts(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", DELETE_PRODUCT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			JSONObject responseObj;
			if (responseStr != null) {
				responseObj = new JSONObject(responseStr);
				if (1 == responseObj.getInt("status")) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends both tag_id and type_id on the shared list action; results are parsed and returned as
	 * in getProductList.
	 */
	@Override
	public ArrayList<Product> getProductListByTag(JSONObject requestMessage,
			String tag_id, String type_id) {
		ArrayList<Product> plist = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_PRODUCT_LIST_ACT);
			requestMessage.put("tag_id", tag_id);
			requestMessage.put("type_id", type_id);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret",
					AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance()
					.getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				plist = new ArrayList<Product>();
				JSONArray objList;
				objList = new JSONArray(responseStr);
				for (int i = 0; i < objList.length(); i++) {
					JSONObject jsonObj = objList.getJSONObject(i);
					plist.add(new Product(jsonObj
							.getString("produce_id"), jsonObj
							.getString("produce_name"), jsonObj
							.getString("price"), 
							jsonObj.getString("sales"), 
							jsonObj.getString("attach_id")));
				}
				return plist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return plist;
	}

}
