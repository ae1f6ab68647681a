/*
 * Wraps the HTTP service from ServicelFactory in one shared instance that sends every request to
 * AppContants.BASE_URL. Each method passes a JSONObject request to the matching service call and
 * logs the reply at debug level. Any exception is caught, its stack trace printed, and the caller
 * gets null or false instead. The JSON, GET and download calls pass the base address as a URI
 * parsed once in the constructor. The two upload calls pass the raw string postUrl.
 */
package com.dordenex.o2o.api.factory;

import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.network.ServicelFactory;
import com.dordenex.o2o.core.utils.LogUtils;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;

public class ApiFactory {
	
	private static final String TAG = "ApiFactory";
	
	/**
	 * Built eagerly when the class loads, so getInstance needs no null check and always returns
	 * this same object.
	 */
	private static final ApiFactory apiFactory = new ApiFactory();
	
	public static ApiFactory getInstance() {
		return apiFactory;
	}
	
	
	/**
	 * These result fields belong to the one shared instance, so every caller writes to them; the
	 * request methods are synchronized so that each caller gets its own reply.
	 */
	private String responseStr;

	private JSONObject responseObj;

	private boolean response;
	
	/**
	 * Read once in the constructor to build url, so changing it later would not affect the
	 * URI-based calls, only the two upload calls that read this string directly.
	 */
	private String postUrl = AppContants.BASE_URL;
	
	private URI url;
	
	private ApiFactory() {
		// URI.create throws IllegalArgumentException on text that is not valid URI syntax; since
		// the instance is created in a static initializer, that would make the whole class fail to
		// load.
		this.url = URI.create(postUrl);
	}
	
	public synchronized JSONObject getJsonResponseByPostRequest(JSONObject requestMessage) {
		try {
			responseObj = ServicelFactory.getHttpService().getJsonResponseByPostRequest(this.url, requestMessage);
			LogUtils.debugInfo(TAG, "responseObj: " + responseObj);
		} catch (Exception e) {
			// On any failure the caller sees null, the same as a service call that itself returned
			// null.
			this.responseObj = null;
			e.printStackTrace();
		}
		return responseObj;
	}
	
	public synchronized String getInputStreamByGetRequest(JSONObject requestMessage) {
		try {
			responseStr = ServicelFactory.getHttpService().getInputStreamByGetRequest(this.url, requestMessage);
			LogUtils.debugInfo(TAG, "responseStr: " + responseStr);
		} catch (Exception e) {
			responseStr = null;
			e.printStackTrace();
		}
		return responseStr;
	}
	
	public synchronized boolean downloadFileByGetRequest(JSONObject requestMessage) {
		try {
			response = ServicelFactory.getHttpService().downloadFileByGetRequest(this.url, requestMessage);
			LogUtils.debugInfo(TAG, "response: " + response);
		} catch (Exception e) {
			// A failed download and a service that reported false both come back as false, so
			// callers cannot tell the two apart.
			response = false;
			e.printStackTrace();
		}
		return response;
	}
	
	public synchronized boolean uploadFileByPostRequest(JSONObject requestParams, String uploadFile) {
		try {
			response = ServicelFactory.getHttpService().uploadFileByPostRequest(this.postUrl, requestParams, uploadFile);
			LogUtils.debugInfo(TAG, "response: " + response);
		} catch (Exception e) {
			response = false;
			e.printStackTrace();
		}
		return response;
	}
	
	public synchronized String uploadMoreFileByPostRequest(JSONObject requestParams, List<String> uploadFiles) {
		// Kept in a local rather than a field; it stays null if the service call throws.
		String result = null;
		try {
			result = ServicelFactory.getHttpService().uploadMoreFileByPostRequest(this.postUrl, requestParams, uploadFiles);
			LogUtils.debugInfo(TAG, "response: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
