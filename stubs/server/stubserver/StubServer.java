package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's back end, the server behind the base_url setting
 * (http://127.0.0.1:18089/index.php?app=api&mod=...&act=...). It answers the acts of
 * api/impl/*Api.java from the data in State, as HTTP 200 UTF-8 JSON, and serves the stored files
 * under /files/. Alone: java -cp <test classes and class path> stubserver.StubServer
 */
public class StubServer implements HttpHandler {

	public static final int PORT = 18089;

	/** The server that start() started last; the tests' sandboxes share it. */
	public static StubServer running;

	public State state;
	private Map<String, Module> modules = new HashMap<String, Module>();

	public StubServer(State state) throws Exception {
		this.state = state;
		OrderModule orders = new OrderModule(state);
		modules.put("Oauth", new OauthModule(state));
		modules.put("Square", new SquareModule(state));
		modules.put("User", new UserModule(state));
		modules.put("ServiceUser", new ServiceUserModule(state, orders));
		modules.put("Produce", new ProduceModule(state));
		modules.put("Order", orders);
	}

	public static StubServer start(int port) throws Exception {
		StubServer stub = new StubServer(new State(port));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub);
		// No executor: one thread answers every request in turn, so State needs no locks.
		server.start();
		log("listening on http://127.0.0.1:" + port + "/");
		return running = stub;
	}

	public static void main(String[] args) throws Exception {
		start(PORT);
	}

	public static void log(String text) {
		System.out.println("[stubserver] " + text);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				sendFile(exchange, path.substring(7));
				return;
			}
			Request req = new Request(exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
			String mod = req.get("mod");
			String act = req.get("act");
			log(mod + "/" + act + " " + req.params.keySet() + (req.files.isEmpty() ? "" : " +" + req.files.size() + " file(s)"));
			Object reply;
			try {
				Module module = modules.get(mod);
				reply = module == null ? null : module.handle(act, req);
				if (reply == null) {
					reply = State.fail("unknown action " + mod + "/" + act);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = State.fail(e.toString());
			}
			send(exchange, 200, "application/json; charset=utf-8", state.withUrls(reply).toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	/** A stored file; a seed picture (.png) that is not stored is drawn */
	private void sendFile(HttpExchange exchange, String name) throws Exception {
		byte[] data = state.files.get(name);
		if (data == null && name.endsWith(".png")) {
			data = picture(name);
		}
		if (data == null) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(exchange, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : "image/" + (name.endsWith(".png") ? "png" : "jpeg"), data);
		}
	}

	/** A square coloured after the file name, with a white frame */
	private static byte[] picture(String name) throws Exception {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 96; x++) {
			for (int y = 0; y < 96; y++) {
				image.setRGB(x, y, x < 8 || y < 8 || x > 87 || y > 87 ? 0xffffff : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
