/*
 * Turns a JSONObject into name/value parameters through HttpConverter and sends them with
 * HttpRequestSender. It then reduces the response to a JSONObject, text, a saved file or a success
 * flag. Every method calls isSuccess first and returns null or false before touching the entity.
 * IOExceptions from sending reach the caller unchanged.
 */
package com.dordenex.o2o.core.network.http.service;

import com.dordenex.o2o.core.network.http.converter.HttpConverter;
import com.dordenex.o2o.core.network.http.core.HttpRequestSender;
import com.dordenex.o2o.core.utils.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: http服务：把请求json转为参数发出，把响应转为调用方需要的形式。非2xx响应视为失败
 */
public class HttpService {

	private HttpConverter httpConverter;

	private HttpRequestSender httpRequestSender;

	public HttpService(HttpConverter httpConverter, HttpRequestSender httpRequestSender) {
		this.httpConverter = httpConverter;
		this.httpRequestSender = httpRequestSender;
	}

	/**
	 * POST表单请求，返回json对象
	 * 
	 * @return 失败或响应不是json对象时为null
	 */
	public JSONObject getJsonResponseByPostRequest(URI url, JSONObject requestMessage) throws IOException {
		HttpResponse response = httpRequestSender.sendPostRequest(url.toString(),
				httpConverter.getNameValuePairs(requestMessage));
		if (!isSuccess(response)) {
			return null;
		}
		// Reached only with a non-null entity, which isSuccess has already checked.
		return httpConverter.getJsonObject(response.getEntity());
	}

	/**
	 * GET请求，json的键值作为查询参数
	 * 
	 * @return 响应文本，失败时为null
	 */
	public String getInputStreamByGetRequest(URI url, JSONObject requestMessage) throws IOException {
		HttpResponse response = httpRequestSender.sendGetRequest(url.toString(),
				httpConverter.getNameValuePairs(requestMessage));
		if (!isSuccess(response)) {
			return null;
		}
		return httpConverter.getStringFromGZIP(response.getEntity());
	}

	/**
	 * GET请求下载文件，保存到应用文件夹下，以当前时间毫秒数为文件名
	 * 
	 * @return 是否已保存
	 */
	public boolean downloadFileByGetRequest(URI url, JSONObject requestMessage) throws IOException {
		HttpResponse response = httpRequestSender.sendGetRequest(url.toString(),
				httpConverter.getNameValuePairs(requestMessage));
		if (!isSuccess(response)) {
			return false;
		}
		// Saved as ThinkO2O/<current millis> on external storage, with no extension. Two downloads
		// in the same millisecond write the same file.
		FileOutputStream out = new FileOutputStream(FileUtils.getFilePath(String.valueOf(System.currentTimeMillis())));
		try {
			// The stream is closed even if copying the body fails.
			response.getEntity().writeTo(out);
		} finally {
			out.close();
		}
		return true;
	}

	/**
	 * 上传一个文件（字段名file），json的键值作为文本字段
	 * 
	 * @return 响应为json且status为1时为true
	 */
	public boolean uploadFileByPostRequest(String url, JSONObject requestParams, String uploadFile)
			throws IOException {
		// Both singleton lists have size one, so the index pairing in sendMultipartRequest holds.
		HttpResponse response = httpRequestSender.sendMultipartRequest(url,
				httpConverter.getNameValuePairs(requestParams), Collections.singletonList("file"),
				Collections.singletonList(uploadFile));
		if (!isSuccess(response)) {
			return false;
		}
		String result = httpConverter.getStringFromGZIP(response.getEntity());
		try {
			// True only when the text parses as a JSON object whose status is 1. A string "1" also
			// passes getInt.
			return result != null && new JSONObject(result).getInt("status") == 1;
		} catch (JSONException e) {
			// Text that is not JSON, or that has no status key, ends here and gives false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 上传多个文件（字段名file0, file1...），json的键值作为文本字段
	 * 
	 * @return 响应文本，失败时为null
	 */
	public String uploadMoreFileByPostRequest(String url, JSONObject requestParams, List<String> uploadFiles)
			throws IOException {
		List<String> names = new ArrayList<String>();
		// Names follow list order, so three paths give file0, file1 and file2, always matching
		// uploadFiles in count.
		for (int i = 0; i < uploadFiles.size(); i++) {
			names.add("file" + i);
		}
		HttpResponse response = httpRequestSender.sendMultipartRequest(url,
				httpConverter.getNameValuePairs(requestParams), names, uploadFiles);
		if (!isSuccess(response)) {
			return null;
		}
		return httpConverter.getStringFromGZIP(response.getEntity());
	}

	private boolean isSuccess(HttpResponse response) {
		int code = response.getStatusLine().getStatusCode();
		// A 2xx code alone is not enough: a 204 with no entity counts as failure, so callers never
		// get a null entity.
		return code >= 200 && code < 300 && response.getEntity() != null;
	}
}
