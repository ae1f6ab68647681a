/*
 * Converts between HTTP entities and the app's data: a response body becomes a JSONObject or a
 * decoded string, and a JSON request becomes form name-value pairs. Failures are printed instead
 * of thrown, so the response helpers return null and the pair builder leaves out the failing
 * entry.
 */
package com.dordenex.o2o.core.network.http.converter;

import com.dordenex.o2o.core.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 针对对http数据解释做一些常用方法
 */
public class HttpConverter {

	private static final String TAG = "HttpConverter";

	public HttpConverter() {
		super();
	}

	/**
	 * json形式获得文本内容
	 * 
	 * @param responseEntity
	 * @return
	 */
	public JSONObject getJsonObject(HttpEntity responseEntity) {
		// Stays null if reading the body or parsing it as JSON fails, so callers must check for
		// null.
		JSONObject responseMessage = null;
		try {
			String retSrc = EntityUtils.toString(responseEntity);
			LogUtils.debugInfo(TAG, "retSrc=" + retSrc);
			responseMessage = new JSONObject(retSrc);
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseMessage;
	}

	/**
	 * 从GZIP格式数据中获取内容
	 * 
	 * @param responseEntity
	 * @return
	 */
	public String getStringFromGZIP(HttpEntity responseEntity) {
		InputStream is = null;
		BufferedInputStream bis = null;
		InputStream contentStream = null;
		BufferedReader bufferedReader = null;
		Header header = responseEntity.getContentEncoding();
		String temp = null;;
		try {
			is = responseEntity.getContent();
			bis = new BufferedInputStream(is);
			// Decompresses only when the Content-Encoding value is exactly "gzip"; any other
			// encoding is read raw.
			if (header != null && "gzip".equals(header.getValue())) {
				contentStream = new GZIPInputStream(bis);
			} else {
				contentStream = bis;
			}
			// Decodes as UTF-8 whatever charset the response declares.
			bufferedReader = new BufferedReader(new InputStreamReader(contentStream,"utf-8"));
			StringBuilder stringBuffer = new StringBuilder();
			// readLine drops line breaks, so a body "a\nb" comes back as "ab".
			while((temp=bufferedReader.readLine()) != null){
				stringBuffer.append(temp);
			}
			if(bufferedReader != null){
				bufferedReader.close();
			}
			if(bis != null){
				bis.close();
			}
			if(contentStream != null){
				contentStream.close();
			}
			return stringBuffer.toString();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * json格式获得结构体内容
	 * 
	 * @param requestMessage
	 * @return
	 */
	public List<NameValuePair> getNameValuePairs(JSONObject requestMessage) {
		List<NameValuePair> requestList = new ArrayList<NameValuePair>();
		// Each value is read with getString, so {"page":2} gives the pair page=2.
		Iterator<String> requestMessageKeys = requestMessage.keys();
		while (requestMessageKeys.hasNext()) {
			try {
				String requestKey = requestMessageKeys.next().toString();
				NameValuePair nameValuePair = new BasicNameValuePair(
						requestKey, requestMessage.getString(requestKey));
				requestList.add(nameValuePair);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return requestList;
	}
}
