/*
 * Declares the personal-centre calls: collections, coupons, profile picture and name, and saved
 * delivery addresses. getUserInformation is the only method with no JSONObject of parameters, and
 * it returns a UserInfo from the core.db package.
 */
package com.dordenex.o2o.api;

import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.model.Coupons;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.UsefulAddress;

import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心接口
 */
public interface IUserApi {
	/**
	 * @param jsonObject
	 * @return 个人收藏
	 */
	public List<Merchant> getCollectedMerchantList(JSONObject jsonObject);

	public List<Product> getCollectedProductList(JSONObject jsonObject);


	/**
	 * @param jsonObject
	 * @return 更改收藏状态
	 */
	public boolean changeCollectState(JSONObject jsonObject);

	/**
	 * @param jsonObject
	 * @return 优惠劵
	 */
	public List<Coupons> getCouponsList(JSONObject jsonObject);

	/**
	 * @return 用户信息
	 */
	public UserInfo getUserInformation();

	/**
	 * @return 取消收藏
	 */
	public boolean deleteCollectedList(JSONObject jsonObject);

	/**
	 * Takes a local path alongside the parameters, like IProductApi.loadProduct.
	 */
	public boolean loadOwnPic(JSONObject jsonObject, String path);

	public boolean editName(JSONObject jsonObject, String name);


	public boolean addUsefulAddressList(JSONObject jsonObject);

	public List<UsefulAddress> getUsefulAddressList(JSONObject jsonObject);
	
	public boolean setDefaultAddress(JSONObject jsonObject);

	/**
	 * Unlike the other address calls, this one returns a String rather than a boolean.
	 */
	public String deleteUsefulAddress(JSONObject jsonObject);
}
