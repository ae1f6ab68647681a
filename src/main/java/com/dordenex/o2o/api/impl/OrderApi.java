/*
 * Wraps the Order module calls. Each method fills the caller's JSONObject with app, mod, an act
 * value, and the oauth_token and oauth_token_secret taken from AppContants, then passes it to the
 * shared ApiFactory instance and converts the reply string. The six yes/no actions return true
 * only when the reply parses and its status equals 1; any other outcome, including a null reply or
 * a missing status, gives false. Several lists and maps are created before parsing finishes, so a
 * JSONException, which is always printed and swallowed, can leave them partly filled rather than
 * null. The class holds no state, and the request object passed in is changed in place.
 */
package com.dordenex.o2o.api.impl;

import android.text.TextUtils;

import com.dordenex.o2o.api.IOrderApi;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.model.Area;
import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.model.ConfigPay;
import com.dordenex.o2o.model.Coupons;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.model.WeixinConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单接口的实现类
 */
public class OrderApi implements IOrderApi {

    /**
     * APP and MOD go into every request, and each other constant is the act value of exactly one
     * method below.
     */
    private static final String APP = "api";
    private static final String MOD = "Order";
    private static final String GET_ORDER_LIST_ACT = "orderlist";
    private static final String GET_ORDER_COUPON_ACT = "coupon";
    private static final String IS_IN_SERVICE_AREA_ACT = "matearer";
    private static final String IS_IN_SERVICE_TIME_ACT = "matetime";
    private static final String CANCEL_ORDER_ACT = "removeorder";
    private static final String CONFIRM_ORDER_ACT = "firmorder";
    private static final String COMPLAIN_ORDER_ACT = "complaints";
    private static final String COMMIT_ORDER_ACT = "addorder_info";
    private static final String DELETE_ORDER_ACT = "delOrder";
    private static final String COMMENT_ORDER_ACT = "comment";
    private static final String GET_AREA_LIST_ACT = "arealist";
    private static final String GET_ZHI_FU_BAO="config_zhifubao";
    private static final String GET_NOTIFY_URL="notify_url";
    private static final String GET_WEIXIN="weixin";
    private static final String GET_AGAIN_ORDER_SN="again_order_sn";
    
    
    /**
     * 获取订单列表
     */
    @Override
    public Map<String, Object> getOrderLists(JSONObject requestMessage) {
        // Stays null when the reply is null or not a JSON object, because the map is only created
        // after parsing succeeds.
        Map<String, Object> orderMap = null;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_ORDER_LIST_ACT);
            // The token pair is added to every Order request and replaces any values the caller
            // put under those keys.
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            // The reply is read as an object holding a "data" array of orders and a "count" object
            // of totals.
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject obj = new JSONObject(responseStr);
                orderMap = new HashMap<String, Object>();
                // getJSONArray throws when "data" is absent or not an array, which ends parsing in
                // the catch. An empty array gives an empty "orderlist".
                ArrayList<Order> orderList=new ArrayList<Order>();
                if(obj.getJSONArray("data")!=null&&obj.getJSONArray("data").length()>0){
                    for(int i=0;i<obj.getJSONArray("data").length();i++){
                        orderList.add(new Order(obj.getJSONArray("data").getJSONObject(i)));
                    }
                }
                // orderlist is stored before count is read, so a reply without count still returns
                // the map holding the order list, because get throws there and the catch returns
                // orderMap.
                orderMap.put("orderlist", orderList);
                // A JSON null count becomes a value whose text is "null", which this test catches,
                // so the totals are left out; otherwise waitcount, makingcount and
                // waitreviewscount are stored as strings under waitingpay, hadpay and
                // waitingcomment.
                if(obj.get("count")!=null&& !"null".equalsIgnoreCase(obj.get("count").toString())){
                    orderMap.put("waitingpay", obj.getJSONObject("count").getString("waitcount"));
                    orderMap.put("hadpay", obj.getJSONObject("count").getString("makingcount"));
                    orderMap.put("waitingcomment", obj.getJSONObject("count").getString("waitreviewscount"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderMap;
    }

    /**
     * 获取服务范围列表
     */
    @Override
    public ArrayList<Area> getAreaLists(JSONObject requestMessage) {
        ArrayList<Area> areaList = null;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_AREA_LIST_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            // A null reply, or the text "null" in any case such as "NULL", returns null; any other
            // reply must be a top-level JSON array.
            if (responseStr != null&& !"NULL".equalsIgnoreCase(responseStr)) {
                // The list exists before parsing, so a reply that is not an array gives an empty
                // list, and an element that is not an object ends the loop with the areas read
                // before it.
                areaList = new ArrayList<Area>();
                JSONArray objList = new JSONArray(responseStr);
                for(int i=0;i<objList.length();i++){
                    areaList.add(new Area(objList.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return areaList;
    }

    /**
     * The returned map is never null. status, order_sn and msg are copied only when present, so a
     * null or unparsable reply gives an empty map, and callers must check for each key.
     */
    @Override
    public Map<String, String> commitOrder(JSONObject requestMessage) {
        Map<String, String> resultMap = new HashMap<String, String>();
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", COMMIT_ORDER_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject responseObj=new JSONObject(responseStr);
                if(responseObj.has("status")){
                    resultMap.put("status",responseObj.getString("status"));
                }
                if(responseObj.has("order_sn")){
                    resultMap.put("order_sn",responseObj.getString("order_sn"));
                }
                if(responseObj.has("msg")){
                    resultMap.put("msg",responseObj.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * 判断用户的所在city 是否在服务城市之内
     */
    @Override
    public boolean isInServiceArea(JSONObject requestMessage) {
        // Stays false for a null reply, an unparsable reply, or a status that getInt cannot read;
        // only status 1 makes it true, so status 0 and status 2 both give false.
        boolean success = false;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", IS_IN_SERVICE_AREA_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject responseObj=new JSONObject(responseStr);
                if(1==responseObj.getInt("status")){
                    success = true;
                }else{
                    success = false;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 取消订单
     */
    @Override
    public boolean cancelOrder(JSONObject requestMessage) {
        // Uses the same status rule as isInServiceArea with CANCEL_ORDER_ACT: true only for status
        // 1, and false for a null reply or any JSONException.
        boolean success = false;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", CANCEL_ORDER_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject responseObj=new JSONObject(responseStr);
                if(1==responseObj.getInt("status")){
                    success = true;
                }else{
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 确认订单
     */
    @Override
    public boolean confirmOrder(JSONObject requestMessage) {
        // Uses the same status-1 rule with CONFIRM_ORDER_ACT.
        boolean success = false;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", CONFIRM_ORDER_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject responseObj=new JSONObject(responseStr);
                if(1==responseObj.getInt("status")){
                    success = true;
                }else{
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }
    /**
     * 投诉订单
     */
	@Override
	public boolean complainOrder(JSONObject requestMessage) {
		// Uses the same status-1 rule with COMPLAIN_ORDER_ACT; any details of the complaint must
		// already be in requestMessage.
		boolean success = false;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", COMPLAIN_ORDER_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject responseObj=new JSONObject(responseStr);
                if(1==responseObj.getInt("status")){
                    success = true;
                }else{
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
	}

	/**
	 * 删除订单
	 */
    @Override
    public boolean deleteOrder(JSONObject requestMessage) {
        // Uses the same status-1 rule with DELETE_ORDER_ACT.
        boolean success = false;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", DELETE_ORDER_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject responseObj=new JSONObject(responseStr);
                if(1==responseObj.getInt("status")){
                    success = true;
                }else{
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }
    /**
     * 点评订单
     */
	@Override
	public boolean commentOrder(JSONObject requestMessage) {
		// Uses the same status-1 rule with COMMENT_ORDER_ACT; any comment content must already be
		// in requestMessage.
		boolean success = false;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", COMMENT_ORDER_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject responseObj=new JSONObject(responseStr);
                if(1==responseObj.getInt("status")){
                    success = true;
                }else{
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
	}

	/**
	 * 获取优惠卷列表
	 */
    @Override
    public List<Coupons> getCouponsList(JSONObject requestMessage) {
        // Created up front and never null: a null reply gives an empty list, and a parse failure
        // returns the coupons read before it.
        List<Coupons> couponsList = new ArrayList<Coupons>();
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_ORDER_COUPON_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                // The reply must be a bare JSON array rather than an object wrapping one, and each
                // element must be an object.
                JSONArray jarray = new JSONArray(responseStr);
                for (int i = 0; i < jarray.length(); i++) {
                    couponsList.add(new Coupons(jarray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponsList;
    }

	/**
	 * Returns null when the reply is null, unparsable, or has no "data" key, since get throws on a
	 * missing key before the map is made.
	 */
	@Override
    public Map<String, List<String>> isInServiceTime(JSONObject requestMessage) {
        Map<String, List<String>> resultMap = null;
        try {
            requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", IS_IN_SERVICE_TIME_ACT);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr = ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if (responseStr != null) {
                JSONObject jsonObj = new JSONObject(responseStr);
                if(jsonObj.get("data")!=null){
                    JSONArray responseObj = jsonObj.getJSONArray("data");
                    resultMap = new HashMap<String, List<String>>();
                    for (int i = 0; i < responseObj.length(); i++) {
                        // Only the key the iterator returns first is used, so
                        // {"mon":["9:00","10:00"]} adds "mon" mapped to those two strings; a later
                        // element with the same key replaces the earlier list, and the HashMap
                        // does not keep the array's order.
                        String keyStr =  responseObj.getJSONObject(i).keys().next();
                        JSONArray jsonArray = responseObj.getJSONObject(i).getJSONArray(keyStr);
                        List<String> resultList = new ArrayList<String>();
                        for(int j=0;j<jsonArray.length();j++){
                            resultList.add(jsonArray.getString(j));
                        }
                        resultMap.put(keyStr, resultList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

	/**
	 * Returns a ConfigPay built from the whole reply object, or null otherwise; unlike
	 * getWeixinConfig, an empty reply reaches the parser and ends in the catch.
	 */
	@Override
	public ConfigPay getZhiFubao(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_ZHI_FU_BAO);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr=ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if(responseStr!=null){
            	JSONObject json=new JSONObject(responseStr);
            	return new ConfigPay(json);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a BaseResultStatus built from the reply object, or null when the reply is null or
	 * cannot be parsed.
	 */
	@Override
	public BaseResultStatus getNotifyUrl(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_NOTIFY_URL);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr=ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            // The reply is printed to standard output and to LogUtils under the tag "ApiFactory"
            // before the null check, so a missing reply appears as the text "null".
            System.out.println("打印支付宝回调"+responseStr);
            LogUtils.debugInfo("ApiFactory","打印支付宝回调"+responseStr);
            if(responseStr!=null){
            	JSONObject json=new JSONObject(responseStr);
            	return new BaseResultStatus(json);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public WeixinConfig getWeixinConfig(JSONObject requestMessage) {
		try {
			requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_WEIXIN);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr=ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            // isEmpty rejects both a null and an empty reply, so either one returns null without
            // parsing.
            if(!TextUtils.isEmpty(responseStr)){
            	JSONObject json=new JSONObject(responseStr);
            	return new WeixinConfig(json);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Map<String, String> getWeixinAgainOrderSn(JSONObject requestMessage) {
		// The returned map is never null, and a null or empty reply leaves it empty.
		Map<String, String> map=new HashMap<String, String>();
		try {
			requestMessage.put("app", APP);
            requestMessage.put("mod", MOD);
            requestMessage.put("act", GET_AGAIN_ORDER_SN);
            requestMessage.put("oauth_token", AppContants.OAUTH_TOKEN_VALUE);
            requestMessage.put("oauth_token_secret", AppContants.OAUTH_TOKEN_SECRET_VALUE);
            String responseStr=ApiFactory.getInstance().getInputStreamByGetRequest(requestMessage);
            if(!TextUtils.isEmpty(responseStr)){
            	JSONObject json=new JSONObject(responseStr);
            	// The keys are read in the order status, msg, order_sn, and getString throws on
            	// the first missing one, so a reply without msg returns a map holding only status.
            	map.put("status", json.getString("status"));
            	map.put("msg", json.getString("msg"));
            	map.put("order_sn",json.getString("order_sn"));
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
