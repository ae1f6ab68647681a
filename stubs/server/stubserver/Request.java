package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back end: one request's fields, from the query string and the multipart
 * text parts together, and its uploaded files.
 */
public class Request {

	/** An uploaded file */
	public static class Part {
		public String fileName;
		public byte[] data;
	}

	public Map<String, String> params = new HashMap<String, String>();
	public List<Part> files = new ArrayList<Part>();

	public Request(String query, String contentType, InputStream body) throws Exception {
		for (String pair : (query == null ? "" : query).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		// Only the app's uploads have a body: multipart/form-data; boundary=...
		if (contentType != null && contentType.startsWith("multipart/")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = body.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// ISO-8859-1 keeps one char per byte, so a file's bytes come back unchanged.
			String text = out.toString("ISO-8859-1");
			for (String part : text.split(Pattern.quote("--" + contentType.substring(contentType.indexOf("boundary=") + 9)))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				byte[] content = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
				String fileName = attribute(part.substring(0, head), "filename");
				if (fileName != null) {
					Part file = new Part();
					file.fileName = fileName;
					file.data = content;
					files.add(file);
				} else {
					params.put(attribute(part.substring(0, head), "name"), new String(content, "UTF-8"));
				}
			}
		}
	}

	public String get(String key) {
		return params.get(key);
	}

	/** def when the field is missing or empty */
	public String get(String key, String def) {
		return has(key) ? params.get(key) : def;
	}

	public boolean has(String key) {
		return params.get(key) != null && params.get(key).length() > 0;
	}

	/** The first uploaded file, or null */
	public Part file() {
		return files.isEmpty() ? null : files.get(0);
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
