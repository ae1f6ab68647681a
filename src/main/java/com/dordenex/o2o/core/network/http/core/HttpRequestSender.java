/*
 * Sends GET, URL-encoded form POST and multipart POST requests, and every one of them goes through
 * execute. execute adds the shared headers and timeouts. Each call builds its own
 * DefaultHttpClient and shuts it down before returning, so requests share no connection. The
 * response body is buffered first, so callers can still read it after the connection is gone.
 * Multipart bodies are built fully in memory, file bytes included, before sending.
 */
package com.dordenex.o2o.core.network.http.core;

import com.dordenex.o2o.core.network.http.config.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @Description: 发送http请求。每个请求用自己的连接，返回时响应内容已读入内存、连接已关闭
 */
public class HttpRequestSender {

	/**
	 * Used to encode query and form parameters, and to turn multipart headers and text values into
	 * bytes.
	 */
	private static final String CHARSET = "UTF-8";

	// 连接及读取超时（毫秒）
	private static final int TIMEOUT = 20000;

	/**
	 * GET请求，参数放在url的查询串中
	 */
	public HttpResponse sendGetRequest(String url, List<NameValuePair> params) throws IOException {
		// For example, params a=1 and b=2 give url?a=1&b=2.
		return execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, CHARSET)));
	}

	/**
	 * POST表单请求
	 */
	public HttpResponse sendPostRequest(String url, List<NameValuePair> params) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, CHARSET));
		return execute(httpPost);
	}

	/**
	 * multipart/form-data上传：参数为文本字段，每个文件一个文件字段
	 * 
	 * @param fileFieldNames 与files一一对应的字段名
	 */
	public HttpResponse sendMultipartRequest(String url, List<NameValuePair> params,
			List<String> fileFieldNames, List<String> files) throws IOException {
		// The boundary only has to be absent from the body. The millisecond timestamp makes it
		// differ from one request to the next.
		String boundary = "----O2OBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (NameValuePair param : params) {
			write(body, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + param.getName() + "\"\r\n"
					+ "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n"
					+ param.getValue() + "\r\n");
		}
		// fileFieldNames.get(i) is read for each file, so it needs at least as many names as files
		// has paths.
		for (int i = 0; i < files.size(); i++) {
			File file = new File(files.get(i));
			// Only the last path segment is sent as filename: /sdcard/a/b.jpg becomes b.jpg.
			write(body, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + fileFieldNames.get(i)
					+ "\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The CRLF ends the file content, so the next delimiter starts on its own line.
			write(body, "\r\n");
		}
		// The closing delimiter ends with "--". With one field a=1 and no files, the body is
		// "--B\r\n", the headers, a blank line, "1\r\n" and then "--B--\r\n".
		write(body, "--" + boundary + "--\r\n");

		HttpPost httpPost = new HttpPost(url);
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		// This boundary must be the same one written into the body, or the server cannot split the
		// parts.
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		httpPost.setEntity(entity);
		return execute(httpPost);
	}

	private void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}

	private HttpResponse execute(HttpRequestBase request) throws IOException {
		request.setHeader("User-Agent", HttpConfig.USER_AGENT);
		request.setHeader("Accept", HttpConfig.ACCEPT_DEFAULT);
		request.setHeader("Cache-Control", HttpConfig.CACHE_CONTROL_DEFAULT);
		request.setHeader("Pragma", HttpConfig.PRAGMA_DEFAULT);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// The 20000 ms limit applies to opening the connection and, separately, to each wait for
		// data.
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		try {
			HttpResponse response = httpClient.execute(request);
			// The body must be read into memory before the shutdown below closes the connection it
			// streams from.
			if (response.getEntity() != null) {
				// 读入内存，关闭连接后仍可读取
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} finally {
			// Runs on success and on exception alike, so a failed request also releases its
			// connection.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
