/*
 * Stand-in for the app's back end: the server behind the base_url setting
 * (http://127.0.0.1:18089/index.php?app=api&mod=...&act=...). It answers the actions of
 * api/impl/*Api.java from the data in State, and serves the stored files under /files/.
 * Alone: java -cp <classes>:<org.json jar> stubserver.StubServer [port] [seed file]
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 按mod和act分发到各Module，回复HTTP 200的UTF-8 JSON
 */
public class StubServer implements HttpHandler {

	public static final int PORT = 18089;
	public static final String SEED = "stubs/server/seed.json";

	/** The server that start() started last; the tests' sandboxes share it. */
	public static StubServer running;

	public State state;
	private HttpServer server;
	private Map<String, Module> modules = new HashMap<String, Module>();

	public StubServer(State state) {
		this.state = state;
		modules.put("Oauth", new OauthModule(state));
		modules.put("Square", new SquareModule(state));
		modules.put("User", new UserModule(state));
		modules.put("ServiceUser", new ServiceUserModule(state));
		modules.put("Produce", new ProduceModule(state));
		state.orders = new OrderModule(state);
		modules.put("Order", state.orders);
	}

	/** 在127.0.0.1:port上启动，数据取自seed.json */
	public static StubServer start(int port) throws Exception {
		return start(port, SEED);
	}

	public static StubServer start(int port, String seedPath) throws Exception {
		StubServer stub = new StubServer(new State(seedPath, port));
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		stub.server.createContext("/", stub);
		// No executor: one thread answers every request in turn, so State needs no locks.
		stub.server.start();
		log("listening on http://127.0.0.1:" + port + "/");
		return running = stub;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, args.length > 1 ? args[1] : SEED);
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
			Request req = new Request(path, exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
			String mod = req.get("mod");
			String act = req.get("act");
			if (mod == null && path.endsWith("/notify_url.php")) {
				// Alipay's asynchronous notice comes to BASE_URL/notify_url.php.
				mod = "Order";
				act = "notify_url";
			}
			log(mod + "/" + act + " " + req.params.keySet() + (req.files.isEmpty() ? "" : " +" + req.files.size() + " file(s)"));
			Object reply = null;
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
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private void sendFile(HttpExchange exchange, String name) throws Exception {
		byte[] data = state.files.get(name);
		String type = "application/octet-stream";
		if (name.endsWith(".html")) {
			type = "text/html; charset=utf-8";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			type = "image/jpeg";
		} else if (name.endsWith(".png")) {
			type = "image/png";
			if (data == null) {
				data = picture(name);
			}
		}
		if (data == null) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(exchange, 200, type, data);
		}
	}

	/** seed中的图标和图片：按文件名着色的方块 */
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
