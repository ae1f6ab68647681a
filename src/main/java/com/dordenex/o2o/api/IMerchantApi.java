/*
 * Declares the merchant-side calls: listing and searching merchants, their products, tags and
 * comments, applying to become a merchant, handling orders, and setting up accounts and service
 * areas. Every method takes a JSONObject of request parameters; some also take a tag id, keyword,
 * sort code, file path or list of paths.
 */
package com.dordenex.o2o.api;

import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.Protocol;
import com.dordenex.o2o.model.Tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IMerchantApi {

	/**
	 * @return 所有类别商家
	 */
	public ArrayList<Merchant> getMerchantList(JSONObject jsonObject);

	/**
	 * @param jsonObject
	 * @return 商家标签
	 */
	public ArrayList<Tag> getTagList(JSONObject jsonObject);

	/**
	 * @param jsonObject
	 * @return 标签商家
	 */
	public ArrayList<Merchant> getMerchantListByTag(JSONObject jsonObject,
			String tagId);

	public ArrayList<Merchant> getMerchantListByKeyWord(JSONObject jsonObject,
			String keyWord);

	/**
	 * sortBy is an int code whose meanings are set by the implementation.
	 */
	public ArrayList<Merchant> getMerchantListSort(JSONObject jsonObject,
			int sortBy);

	public ArrayList<Product> getMerchantProductList(JSONObject jsonObject);

	
	public ArrayList<Comment> getCommentList(JSONObject jsonObject);
	
	/**
	 * @return 提交申请成为商家
	 */
	public boolean applyForMerchant(JSONObject jsonObject,String uploadFile);
	
	/**
	 * @return 申请状态
	 */

	public int getApplyMerchantStatus(JSONObject jsonObject);
	
	/**
	 * @return 上传多张图片甲申请商家成功
	 */

	public String applyForMerchantMorePic(JSONObject jsonObject,
			List<String> urls) throws IOException, JSONException;
	
	
	/**
	 * @return 商家接单提交
	 */

	public boolean receiveOrRejectOrder(JSONObject jsonObject);
	
	/**
	 * Counterpart to receiveOrRejectOrder, for a customer's cancel request rather than a new
	 * order.
	 */
	public boolean agreeOrRejectCancelOrder(JSONObject jsonObject);

	/**
	 * Returns a map, so callers look up entries by string key; the keys come from the
	 * implementation.
	 */
	public 	Map<String, Object> getOrderManagerLists(JSONObject jsonObject);

	public Protocol getProtocol(JSONObject jsonObject);

	/**
	 * Returns a BaseResultStatus object rather than a boolean, as addServiceArea does.
	 */
	public BaseResultStatus addUserFinanceAccount(JSONObject jsonObject);
	

	public BaseResultStatus addServiceArea(JSONObject jsonObject);

	public Map<String, Object> getAccountLists(JSONObject jsonObject);

	/**
	 * Returns only a boolean, like the other submit calls here.
	 */
	public boolean submitUnsubscribeTimes(JSONObject jsonObject);
	

	
}
