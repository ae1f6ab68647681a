package com.dordenex.o2o.core.network.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordenex.o2o.O2OTestRunner;
import com.dordenex.o2o.core.network.http.converter.HttpConverter;
import com.dordenex.o2o.core.network.http.core.HttpRequestSender;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/**
 * The requests reach a local server with every field; the server records what it got.
 */
@RunWith(O2OTestRunner.class)
public class HttpServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;

	private String url;

	private String reply;

	private String method;

	private String query;

	private String contentType;

	private String body;

	private HttpService httpService = new HttpService(new HttpConverter(), new HttpRequestSender());

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				method = exchange.getRequestMethod();
				query = exchange.getRequestURI().getRawQuery();
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				body = bytes.toString("UTF-8");
				byte[] out = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getSendsEveryKeyAsAQueryParameter() throws Exception {
		reply = "[{\"tag_id\":\"1\"}]";
		JSONObject request = new JSONObject().put("app", "api").put("mod", "User").put("act", "coupon")
				.put("page", 2).put("keyword", "空调 清洗&");
		assertEquals(reply, httpService.getInputStreamByGetRequest(URI.create(url), request));
		assertEquals("GET", method);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals(5, params.size());
		assertEquals("api", params.get("app"));
		assertEquals("User", params.get("mod"));
		assertEquals("coupon", params.get("act"));
		assertEquals("2", params.get("page"));
		assertEquals("空调 清洗&", params.get("keyword"));
	}

	@Test
	public void multipartCarriesTheFieldsAndEveryFile() throws Exception {
		reply = "{\"status\":\"1\"}";
		JSONObject request = new JSONObject().put("act", "apply").put("name", "李四");
		String result = httpService.uploadMoreFileByPostRequest(url, request,
				Arrays.asList(file("front.jpg", "FRONT"), file("back.jpg", "BACK")));
		assertEquals(reply, result);
		assertEquals("POST", method);
		assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(body, body.contains("name=\"act\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\napply\r\n"));
		assertTrue(body, body.contains("name=\"name\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n李四\r\n"));
		assertTrue(body, body.contains("name=\"file0\"; filename=\"front.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nFRONT\r\n"));
		assertTrue(body, body.contains("name=\"file1\"; filename=\"back.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nBACK\r\n"));
	}

	@Test
	public void singleUploadIsTrueOnlyForStatusOne() throws Exception {
		String path = file("a.jpg", "AVATAR");
		reply = "{\"status\":1}";
		assertTrue(httpService.uploadFileByPostRequest(url, new JSONObject().put("act", "uploadAvatar"), path));
		assertTrue(body, body.contains("name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\nAVATAR\r\n"));
		assertTrue(body, body.contains("uploadAvatar"));
		reply = "{\"status\":0}";
		assertFalse(httpService.uploadFileByPostRequest(url, new JSONObject().put("act", "uploadAvatar"), path));
	}

	private String file(String name, String content) throws Exception {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file.getAbsolutePath();
	}
}
