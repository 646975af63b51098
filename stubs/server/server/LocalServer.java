// Replacement for the SDK's own back end (account, billing, BI, push and banner servers), which
// can't be had here. It runs in-process on 127.0.0.1, started by the tests and by the start, and
// answers from what it was sent and from its data in stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {

	/** The port that src/main/assets/CYPlatform.json and the manifest's URLs name. */
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	private static HttpServer server;
	private static JSONObject platform;

	private LocalServer() {
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			platform = new JSONObject(read(Paths.get("src/main/assets/CYPlatform.json")));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			// Each part of the back end registers its paths here.
			BiServer.register(server);
			VersionServer.register(server);
			BannerServer.register(server);
			PushServer.register(server);
			BillingServer.register(server);
			AccountServer.register(server);
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("the local server did not start", e);
		}
	}

	/** A value of CYPlatform.json, the settings the SDK and this server share (appKey, appSecret, ...). */
	public static String setting(String key) {
		return platform.optString(key);
	}

	public static String read(Path path) throws IOException {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}

	/** A data file of stubs/server/data. */
	public static String data(String name) {
		try {
			return read(Paths.get("stubs/server/data", name));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** Decodes "a=1&b=2" (a query string or a form body) in order. */
	public static Map<String, String> form(String encoded) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	public static Map<String, String> query(HttpExchange exchange) {
		return form(exchange.getRequestURI().getRawQuery());
	}

	public static String md5Hex(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The header sign of a gateway call: characters 8 to 24 of md5(appKey + appSecret + payload),
	 * where the payload is the JSON body of a POST or the query of a GET.
	 */
	public static boolean signed(HttpExchange exchange, String payload) {
		String expected = md5Hex(setting("appKey") + setting("appSecret") + payload).substring(8, 24);
		return expected.equals(exchange.getRequestHeaders().getFirst("sign"))
				&& setting("appKey").equals(exchange.getRequestHeaders().getFirst("app_key"));
	}

	public static void send(HttpExchange exchange, int status, String body, String contentType) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8), contentType);
	}

	public static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void json(HttpExchange exchange, int status, Object json) throws Exception {
		send(exchange, status, json.toString(), "application/json;charset=UTF-8");
	}

	/** A refused gateway call: the status and {"client_message": ...} as the SDK reads an error body. */
	public static void refuse(HttpExchange exchange, int status, String message) throws Exception {
		json(exchange, status, new JSONObject().put("client_message", message));
	}

	/** A handler of one path; it may throw, as org.json does. */
	public interface Handler {
		void handle(HttpExchange exchange) throws Exception;
	}

	/** Wraps a handler so that an exception answers 500 instead of leaving the client hanging. */
	public static HttpHandler safe(final Handler handler) {
		return exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "{\"client_message\":\"server error\"}", "application/json");
			} finally {
				exchange.close();
			}
		};
	}
}
