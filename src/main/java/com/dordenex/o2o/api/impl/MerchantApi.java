/*
 * Implements the merchant calls by adding fixed routing keys (app, mod, act) and the oauth token
 * pair from AppContants to the caller's JSONObject, then sending it through the shared ApiFactory.
 * Most calls use the GET path and parse the reply either as a JSON array of model objects or as an
 * object with a status field. The two apply calls go through the upload methods instead. The
 * caller's request object is changed in place, so reusing it carries over keys such as name, order
 * or tag_id. A null reply or a JSONException usually yields null, false or -1.
 */
package com.dordenex.o2o.api.impl;

import com.dordenex.o2o.api.IMerchantApi;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.Protocol;
import com.dordenex.o2o.model.Tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantApi implements IMerchantApi {
	/**
	 * APP and MOD are the same on every request from this class; only the act value below picks
	 * the server operation.
	 */
	private static final String APP = "api";
	private static final String MOD = "ServiceUser";
	private static final String SUBMIT_UNSUBSCRIBE_TIMES = "time_management";
	private static final String MERCHANT_FINANCE_ACT = "finance";
	private static final String GET_MERCHANT_LIST_TAG_ACT = "servicetopTag";
	private static final String GET_MERCHANT_LIST_ACT = "serviceuserlist";
	private static final String GET_MERCHANT_PRODUCT_LIST_ACT = "mind_producelist";
	private static final String GET_COMMENT_LIST_ACT = "commentlist";
	private static final String ADD_SERVICE_AREA_ACT = "service_area";
	private static final String APPLY_FOR_MERCHANT_ACT = "apply";
	private static final String RECEIVE_ORDER_OR_NOT_ACT = "confirm_order";
	private static final String AGREE_CANCEL_ORDER_OR_NOT_ACT = "ordermanage";
	private static final String GET_ORDER_MANAGER_LIST_ACT = "service_order";
	private static final String GET_ACCOUNT_LIST_ACT = "statistics_order";
	private static final String GET_APPLY_MERCHANT_STATUS = "review";
	private static final String GET_PROTOCOL = "protocol";
	
	@Override
	public ArrayList<Tag> getTagList(JSONObject requestMessage) {
		// Stays null when the transport returns nothing, which lets callers tell a failed call
		// from an empty list.
		ArrayList<Tag> tagList=null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_MERCHANT_LIST_TAG_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			
			if (responseStr != null) {
				tagList=new ArrayList<Tag>();
				// A reply that is not a JSON array throws here, after tagList was created, so the
				// method returns an empty list rather than null.
				JSONArray objList = new JSONArray(responseStr);
					for (int i = 0; i < objList.length(); i++) {
						// Each element must carry string fields tag_id and tag_name. If element 3
						// lacks one, the JSONException ends the loop and the first three tags are
						// still returned.
						tagList.add(new Tag(objList.getJSONObject(i).getString("tag_id"), 
								objList.getJSONObject(i).getString("tag_name")));
					}
				return tagList;
			}

		} catch (JSONException e) {
		e.printStackTrace();
	}
		return tagList;
	}

	@Override
	public BaseResultStatus addUserFinanceAccount(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", MERCHANT_FINANCE_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			// The reply is parsed as a single JSON object and wrapped whole in BaseResultStatus; a
			// null reply or non-object text returns null.
			String responseString = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if (responseString != null) {
				JSONObject jobj = new JSONObject(responseString);
				return new BaseResultStatus(jobj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ArrayList<Merchant> getMerchantList(JSONObject requestMessage) {
		ArrayList<Merchant> merchantList=null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_MERCHANT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			
			if (responseStr != null) {
				merchantList=new ArrayList<Merchant>();
				JSONArray objList = new JSONArray(responseStr);
					for (int i = 0; i < objList.length(); i++) {
						// Each array element is handed whole to the Merchant constructor; parsing
						// stops at the first element that is not an object, leaving the list
						// partly filled.
						merchantList.add(new Merchant(objList.getJSONObject(i)));
					}
				return merchantList;
			}

		} catch (JSONException e) {
		e.printStackTrace();
	}
		return merchantList;
	}
	
	@Override
	public ArrayList<Product> getMerchantProductList(JSONObject requestMessage) {
		ArrayList<Product> productList =null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_MERCHANT_PRODUCT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			
			if (responseStr != null) {
				productList=new ArrayList<Product>();
				JSONArray objList = new JSONArray(responseStr);
					for (int i = 0; i < objList.length(); i++) {
						// Same array-to-list pattern as getMerchantList, with Product built from
						// each element.
						productList.add(new Product(objList.getJSONObject(i)));
					}
				return productList;
			}

		} catch (JSONException e) {
		e.printStackTrace();
	}
		return productList;
	}

	@Override
	public ArrayList<Comment> getCommentList(JSONObject requestMessage) {
		ArrayList<Comment> commentList=null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_COMMENT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			
			if (responseStr != null) {
				commentList=new ArrayList<Comment>();
				JSONArray objList = new JSONArray(responseStr);
					for (int i = 0; i < objList.length(); i++) {
						// Same array-to-list pattern, with Comment built from each element.
						commentList.add(new Comment(objList.getJSONObject(i)));
					}
				return commentList;
			}

		} catch (JSONException e) {
		e.printStackTrace();
	}
		return commentList;
	}

	@Override
	public BaseResultStatus addServiceArea(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", ADD_SERVICE_AREA_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			// Reply handling matches addUserFinanceAccount: a JSON object wrapped in
			// BaseResultStatus, or null.
			String responseString = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if (responseString != null) {
				JSONObject jobj = new JSONObject(responseString);
				return new BaseResultStatus(jobj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean applyForMerchant(JSONObject requestMessage, String uploadFile) {
		
		// A JSONException while adding keys is only printed; the upload below is still attempted
		// with whatever keys were set.
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", APPLY_FOR_MERCHANT_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent as a file upload to the raw base URL string; ApiFactory turns any failure into
		// false.
		return ApiFactory.getInstance().uploadFileByPostRequest(requestMessage, uploadFile);
	}

	@Override
	public ArrayList<Merchant> getMerchantListByKeyWord(JSONObject requestMessage,String key) {
		ArrayList<Merchant> merchantList=null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_MERCHANT_LIST_ACT);
			// The search text is sent as name on the same list operation; with org.json, putting a
			// null value removes the key, so a null key sends an unfiltered request.
			requestMessage.put("name", key);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			
			if (responseStr != null) {
				merchantList=new ArrayList<Merchant>();
				JSONArray objList = new JSONArray(responseStr);
					for (int i = 0; i < objList.length(); i++) {
						merchantList.add(new Merchant(objList.getJSONObject(i)));
					}
				return merchantList;
			}

		} catch (JSONException e) {
		e.printStackTrace();
	}
		return merchantList;
	}

	@Override
	public ArrayList<Merchant> getMerchantListSort(JSONObject requestMessage, int sortBy) {
		ArrayList<Merchant> merchantList=null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_MERCHANT_LIST_ACT);
			// The sort choice goes as an integer under order; what each value means is decided by
			// the server.
			requestMessage.put("order", sortBy);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			
			if (responseStr != null) {
				merchantList=new ArrayList<Merchant>();
				JSONArray objList = new JSONArray(responseStr);
					for (int i = 0; i < objList.length(); i++) {
						merchantList.add(new Merchant(objList.getJSONObject(i)));
					}
				return merchantList;
			}

		} catch (JSONException e) {
		e.printStackTrace();
	}
		return merchantList;
	}

	@Override
	public boolean receiveOrRejectOrder(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", RECEIVE_ORDER_OR_NOT_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				JSONObject jobj = new JSONObject(responseStr);
				// Only status 1 counts as success: {"status":0} gives false, and a missing or
				// non-integer status throws and also ends in false.
				if(1==jobj.getInt("status")){
					return true;
				}
					return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean agreeOrRejectCancelOrder(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", AGREE_CANCEL_ORDER_OR_NOT_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			
			if (responseStr != null) {
				JSONObject jobj = new JSONObject(responseStr);
				if(1==jobj.getInt("status")){
					return true;
				}
					return false;
			}

		} catch (JSONException e) {
		e.printStackTrace();
	}
		return false;
	}

	@Override
	public Map<String, Object> getOrderManagerLists(JSONObject requestMessage) {
		Map<String, Object> orderMap = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_ORDER_MANAGER_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				// The map is created before parsing, so any reply that parses as an object returns
				// a non-null map, possibly with neither list nor counts.
				orderMap = new HashMap<String, Object>();
				JSONObject obj = new JSONObject(responseStr);
				// getJSONArray throws when data is absent or not an array, which skips to the
				// catch and returns the map as filled so far; an empty array adds no orderlist
				// key.
				if (obj.getJSONArray("data") != null && obj.getJSONArray("data").length() > 0) {
					ArrayList<Order> orderList = new ArrayList<Order>();
					for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
						orderList.add(new Order(obj.getJSONArray("data").getJSONObject(i)));
					}
					orderMap.put("orderlist", orderList);
				}
				// count must be present, because get throws otherwise; a count that reads as the
				// text null is skipped.
				if (obj.get("count") != null && !"null".equalsIgnoreCase(obj.getString("count"))) {
						// The three server counters are stored under new keys: waitcount as
						// waitingpay, makingcount as hadpay, waitcanceledcount as waitingcancel.
						orderMap.put("waitingpay", obj.getJSONObject("count").getString("waitcount"));
						orderMap.put("hadpay", obj.getJSONObject("count").getString("makingcount"));
						orderMap.put("waitingcancel", obj.getJSONObject("count").getString("waitcanceledcount"));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderMap;
	}

	@Override
	public Map<String, Object> getAccountLists(JSONObject requestMessage) {
		// Stays null unless data holds at least one order.
		Map<String, Object> orderMap = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_ACCOUNT_LIST_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				JSONObject obj = new JSONObject(responseStr);
				if (obj.getJSONArray("data") != null && obj.getJSONArray("data").length() > 0) {
					ArrayList<Order> orderList = new ArrayList<Order>();
					for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
						orderList.add(new Order(obj.getJSONArray("data").getJSONObject(i)));
					}
					// Unlike getOrderManagerLists, the map is created only after a non-empty list
					// is built, so an empty data array returns null and totalmoney is never read.
					orderMap = new HashMap<String, Object>();
					orderMap.put("orderlist", orderList);
				}
				if (orderMap != null) {
					// get throws when totalmoney is missing; the catch then returns the map with
					// its orderlist but without totalmoney.
					if (obj.get("totalmoney") != null) {
						orderMap.put("totalmoney", obj.getString("totalmoney"));
					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderMap;
	}

	@Override
	public boolean submitUnsubscribeTimes(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", SUBMIT_UNSUBSCRIBE_TIMES);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if(responseStr!=null){
				JSONObject jobj = new JSONObject(responseStr);
				// Same status-equals-1 rule as the order confirm calls; success is also written to
				// the debug log.
				if(1==jobj.getInt("status")){
					LogUtils.debugInfo("aaaa", "修改成功");
					return true;
				}
					return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public ArrayList<Merchant> getMerchantListByTag(JSONObject requestMessage, String tagId) {
		ArrayList<Merchant> mlist = null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_MERCHANT_LIST_ACT);
			// The tag filter is sent as tag_id on the shared list operation, alongside any keys
			// left in the request object from earlier calls.
			requestMessage.put("tag_id", tagId);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				// Here the array is parsed before the list is created, so a reply that is not an
				// array gives null rather than an empty list.
				JSONArray objList = new JSONArray(responseStr);
				mlist = new ArrayList<Merchant>();
				for (int i = 0; i < objList.length(); i++) {
					mlist.add(new Merchant(objList.getJSONObject(i)));
				}
				return mlist;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mlist;

	}

	@Override
	public int getApplyMerchantStatus(JSONObject requestMessage) {
		// -1 is returned when there is no reply or it fails to parse; otherwise the server's
		// status integer is passed through unchanged.
		int status = -1;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", GET_APPLY_MERCHANT_STATUS);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if (responseStr != null) {
				JSONObject obj = new JSONObject(responseStr);
				status= obj.getInt("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	@Override
	public Protocol getProtocol(JSONObject requestMessage) {
		Protocol protocol= null;
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act",GET_PROTOCOL);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
			String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
			if(responseStr != null){
				JSONObject jsonObject = new JSONObject(responseStr);
				// The whole reply object goes to the Protocol constructor; a null reply or
				// unparsable text leaves protocol null.
				protocol = new Protocol(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return protocol;
	}

	@Override
	public String applyForMerchantMorePic(JSONObject requestMessage, List<String> uploadFiles) throws IOException, JSONException {
		try {
			requestMessage.put("app", APP);
			requestMessage.put("mod", MOD);
			requestMessage.put("act", APPLY_FOR_MERCHANT_ACT);
			requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
			requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uses the same apply operation as applyForMerchant, but sends a list of files and returns
		// the server's reply text, or null on failure.
		return ApiFactory.getInstance().uploadMoreFileByPostRequest(requestMessage, uploadFiles);
	}
}
