// Part of the replacement back end (see LocalServer): push. /push/regist keeps each device's
// registration (its token, cyid and the rest of the JSON body) under its device code; /push/reply
// keeps each receipt of a message (sendId and device code). Both take the unsigned JSON POSTs of
// FirebaseTokenRegistration, check the appKey and answer {"success":true}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushServer {

	/** Device code to its last registration body. */
	private static final Map<String, JSONObject> DEVICES = new LinkedHashMap<String, JSONObject>();
	/** Every receipt received, in order. */
	private static final List<JSONObject> REPLIES = new ArrayList<JSONObject>();

	private PushServer() {
	}

	static void register(HttpServer server) throws Exception {
		server.createContext("/push/regist", LocalServer.safe(exchange -> {
			JSONObject body = accept(exchange, "code", "token");
			if (body != null) {
				synchronized (DEVICES) {
					DEVICES.put(body.getString("code"), body);
				}
				LocalServer.json(exchange, 200, new JSONObject().put("success", true));
			}
		}));
		server.createContext("/push/reply", LocalServer.safe(exchange -> {
			JSONObject body = accept(exchange, "code", "sendId");
			if (body != null) {
				synchronized (REPLIES) {
					REPLIES.add(body);
				}
				LocalServer.json(exchange, 200, new JSONObject().put("success", true));
			}
		}));
	}

	/** The JSON body of a POST with the right appKey and the named fields, else null after a refusal. */
	private static JSONObject accept(HttpExchange exchange, String... fields) throws Exception {
		JSONObject body = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			body = new JSONObject(new String(LocalServer.body(exchange), StandardCharsets.UTF_8));
		}
		String missing = body == null ? "a JSON POST" : null;
		if (body != null && !LocalServer.setting("appKey").equals(body.optString("appKey"))) {
			missing = "the appKey";
		}
		for (String field : fields) {
			if (missing == null && body.optString(field).isEmpty()) {
				missing = field;
			}
		}
		if (missing != null) {
			LocalServer.refuse(exchange, 400, "push wants " + missing);
			return null;
		}
		return body;
	}

	/** The last registration of a device code (token, cnmaster, lang, ...), or null. */
	public static JSONObject device(String code) {
		synchronized (DEVICES) {
			return DEVICES.get(code);
		}
	}

	/** The receipts received so far (sendId, code, token, ...). */
	public static List<JSONObject> replies() {
		synchronized (REPLIES) {
			return new ArrayList<JSONObject>(REPLIES);
		}
	}
}
