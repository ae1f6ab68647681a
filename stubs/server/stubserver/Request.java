/*
 * Stand-in for the app's back end (index.php?app=api&mod=...&act=...): one request's fields and files.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：query string、表单和multipart的字段合在一起
 */
public class Request {

	/** 上传的一个文件 */
	public static class Part {
		public String name;
		public String fileName;
		public byte[] data;
	}

	public String path;
	public Map<String, String> params = new HashMap<String, String>();
	public List<Part> files = new ArrayList<Part>();

	public Request(String path, String query, String contentType, InputStream body) throws Exception {
		this.path = path;
		parseForm(query);
		byte[] data = readAll(body);
		if (data.length == 0) {
			return;
		}
		String boundary = null;
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			int i = contentType.indexOf("boundary=");
			if (i >= 0) {
				boundary = contentType.substring(i + 9).split(";")[0].replace("\"", "").trim();
			}
		}
		// The content type is not trusted otherwise, so a body without a boundary is read as a form.
		if (boundary != null) {
			parseMultipart(data, boundary);
		} else {
			parseForm(new String(data, "UTF-8"));
		}
	}

	public String get(String key) {
		return params.get(key);
	}

	/** 空值或没有该字段时返回def */
	public String get(String key, String def) {
		String value = params.get(key);
		return value == null || value.length() == 0 ? def : value;
	}

	public boolean has(String key) {
		return params.get(key) != null && params.get(key).length() > 0;
	}

	public int getInt(String key, int def) {
		try {
			return (int) Double.parseDouble(params.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 第一个上传的文件，没有则为null */
	public Part file() {
		return files.isEmpty() ? null : files.get(0);
	}

	private void parseForm(String text) throws Exception {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
						URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	private void parseMultipart(byte[] data, String boundary) throws Exception {
		byte[] mark = ("--" + boundary).getBytes("ISO-8859-1");
		int start = indexOf(data, mark, 0);
		while (start >= 0) {
			int from = start + mark.length;
			int next = indexOf(data, mark, from);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), from);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(data, from, headEnd - from, "UTF-8");
				int end = next - 2; // the CRLF before the next boundary
				byte[] content = new byte[Math.max(0, end - headEnd - 4)];
				System.arraycopy(data, headEnd + 4, content, 0, content.length);
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				if (fileName != null) {
					Part part = new Part();
					part.name = name;
					part.fileName = fileName;
					part.data = content;
					files.add(part);
				} else if (name != null) {
					params.put(name, new String(content, "UTF-8"));
				}
			}
			start = next;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
			if (i < 0) {
				return null;
			}
			i--;
		}
		int from = i + key.length() + 4;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] mark, int from) {
		for (int i = from; i <= data.length - mark.length; i++) {
			int j = 0;
			while (j < mark.length && data[i + j] == mark[j]) {
				j++;
			}
			if (j == mark.length) {
				return i;
			}
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
