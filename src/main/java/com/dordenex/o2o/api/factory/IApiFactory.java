/*
 * Lazily creates one implementation per API interface and caches it in a static field. Each getter
 * builds its object on the first call and returns that same object on every later call. Callers
 * therefore share one instance of each API across the whole process. The getters take no lock.
 */
package com.dordenex.o2o.api.factory;

import com.dordenex.o2o.api.IMerchantApi;
import com.dordenex.o2o.api.IOauthApi;
import com.dordenex.o2o.api.IOrderApi;
import com.dordenex.o2o.api.IProductApi;
import com.dordenex.o2o.api.ISquareApi;
import com.dordenex.o2o.api.IUserApi;
import com.dordenex.o2o.api.impl.MerchantApi;
import com.dordenex.o2o.api.impl.OauthApi;
import com.dordenex.o2o.api.impl.OrderApi;
import com.dordenex.o2o.api.impl.ProductApi;
import com.dordenex.o2o.api.impl.SquareApi;
import com.dordenex.o2o.api.impl.UserApi;

/**
 * @ClassName: IApiFactory
 * 接口工厂
 */
public class IApiFactory {

	/**
	 * Each field stays null until its getter is first called, and is never cleared afterwards.
	 */
	private static IOauthApi oauthApi;
	private static ISquareApi squareApi;
	private static IUserApi userApi;
	private static IMerchantApi merchantApi;
	private static IProductApi productApi;
	private static IOrderApi orderApi;
	
	/**
	 * The null check makes construction happen once; later calls skip straight to the cached
	 * object.
	 */
	public static IOauthApi getOauthApi() {
		if (oauthApi == null) {
			oauthApi = new OauthApi();
		}
		return oauthApi;
	}
	
	public static ISquareApi getSquareApi() {
		if (squareApi == null) {
			squareApi = new SquareApi();
		}
		return squareApi;
	}
	
	public static IUserApi getUserApi() {
		if (userApi == null) {
			userApi = new UserApi();
		}
		return userApi;
	}
	
	public static IMerchantApi getMerchantApi() {
		if (merchantApi == null) {
			merchantApi = new MerchantApi();
		}
		return merchantApi;
	}
	
	public static IProductApi getProductApi() {
		if (productApi == null) {
			productApi = new ProductApi();
		}
		return productApi;
	}
	
	public static IOrderApi getOrderApi() {
		if (orderApi == null) {
			orderApi = new OrderApi();
		}
		return orderApi;
	}
}
