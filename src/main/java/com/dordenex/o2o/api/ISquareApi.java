package com.dordenex.o2o.api;

import com.dordenex.o2o.model.Advert;

import java.util.List;

import org.json.JSONObject;

/**
* @ClassName: ISquareApi 
* @Description: 广场接口
*/
public interface ISquareApi {

	/**
	 * @param jsonObject
	 * @return 首页广告
	 */
	public List<Advert> getHomePagePic(JSONObject jsonObject);

	/**
	 * The phone number comes back as a plain String.
	 */
	public String getServicePhone(JSONObject jsonObject);
}
