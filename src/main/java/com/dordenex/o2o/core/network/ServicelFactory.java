/*
 * Lazily builds one shared HttpService from a new HttpConverter and HttpRequestSender on the first
 * call, and returns that same instance on every later call.
 */
package com.dordenex.o2o.core.network;

import com.dordenex.o2o.core.network.http.converter.HttpConverter;
import com.dordenex.o2o.core.network.http.core.HttpRequestSender;
import com.dordenex.o2o.core.network.http.service.HttpService;

/**
 * @Description:  网络获取服务实现对象工厂
 */
public class ServicelFactory {

	private static HttpService httpService;
	
	public static HttpService getHttpService(){
		if(httpService == null){
			httpService = new HttpService(new HttpConverter(), new HttpRequestSender());
		}
		return httpService;
	} 
	
}
