/*
 * Declares order and payment calls: service time and area checks, coupons, order submission,
 * payment configuration, and listing or changing existing orders. Every method takes one
 * JSONObject of request parameters.
 */
package com.dordenex.o2o.api;

import com.dordenex.o2o.model.Area;
import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.model.ConfigPay;
import com.dordenex.o2o.model.Coupons;
import com.dordenex.o2o.model.WeixinConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单交易接口
 */
public interface IOrderApi {

	/**
	 * @param jsonObject
	 * @return 服务时间
	 */
	public Map<String, List<String>> isInServiceTime(JSONObject jsonObject);

	/**
	 * @param jsonObject
	 * @return 待支付使用的优惠券
	 */
	public List<Coupons> getCouponsList(JSONObject jsonObject);

	/**
	 * @param jsonObject
	 * @return 提交支付宝订单
	 */
	public Map<String, String> commitOrder(JSONObject jsonObject);
	
	public Map<String,String> getWeixinAgainOrderSn(JSONObject jsonObject);

	/**
	 * Boolean counterpart to isInServiceTime, which returns a map of string lists instead.
	 */
	public boolean isInServiceArea(JSONObject jsonObject);

	public WeixinConfig getWeixinConfig(JSONObject jsonObject);

	public ConfigPay getZhiFubao(JSONObject jsonObject);

	public ArrayList<Area> getAreaLists(JSONObject jsonObject);

	public BaseResultStatus getNotifyUrl(JSONObject jsonObject);

	/**
	 * Results come back as a map keyed by string, as in IMerchantApi.getOrderManagerLists.
	 */
	public Map<String,Object> getOrderLists(JSONObject jsonObject);

	/**
	 * The cancel, confirm, complain, comment and delete calls each return only a boolean, so
	 * callers get no detail beyond it.
	 */
	public boolean cancelOrder(JSONObject jsonObject);

	public boolean confirmOrder(JSONObject jsonObject);

	public boolean complainOrder(JSONObject jsonObject);

	public boolean commentOrder(JSONObject jsonObject);

	public boolean deleteOrder(JSONObject jsonObject);
	

}
