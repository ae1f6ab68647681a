package com.dordenex.o2o.api;

import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.Tag;
import com.dordenex.o2o.model.Type;

import java.util.ArrayList;

import org.json.JSONObject;

/** 
* @ClassName: IProductApi 
* @Description: 商品
*/
public interface IProductApi {

	public ArrayList<Product> getProductList(JSONObject jsonObject);

	public ArrayList<Tag> getProductTagList(JSONObject jsonObject);

	/**
	 * Narrows by both tag and type. Compare getProductListBySort, which also takes typeId.
	 */
	public ArrayList<Product> getProductListByTag(JSONObject jsonObject,
			String tagId, String typeId);

	public ArrayList<Product> getProductListByKeyWord(JSONObject jsonObject,
			String keyWord);

	public ArrayList<Product> getProductListByTypeId(JSONObject jsonObject,
			String typeId);

	public boolean loadProduct(JSONObject jsonObject, String productPath);
	

	public Product getProductDetail(JSONObject jsonObject);
	

	public ArrayList<Product> getProductListBySort(JSONObject jsonObject,
			int sortBy, String typeId);

	/**
	 * serviceTime is passed as a String, unlike the int sortBy used elsewhere.
	 */
	public ArrayList<Product> getShortCutProductList(JSONObject jsonObject,
			 String typeId, String serviceArea, String serviceTime);

	public ArrayList<Product> getRecommendProductList(JSONObject jsonObject);

	public ArrayList<Type> getTypeList(JSONObject jsonObject);

	public boolean deleteProducts(JSONObject jsonObject);

	/**
	 * Separate from getProductTagList. Both return Tag lists.
	 */
	public ArrayList<Tag> getTagList(JSONObject jsonObject);

}
