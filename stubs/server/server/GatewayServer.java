// Part of the replacement back end (see LocalServer), registered by AccountServer: the account
// gateway's header-signed JSON calls registerUser, token, bindUser and unbindUser (under
// <account_url>/cyou/user/ and <account_url>/foreign/cyou/user/), answered {"status", "message",
// ...} from AccountServer's accounts; and the server list, GET
// <billing_url>/billing/cyou/serverlist/query.json, with the servers of data/servers.json open to
// the asked app_version.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class GatewayServer {

	private static JSONArray servers;

	private GatewayServer() {
	}

	static void register(HttpServer server) throws Exception {
		servers = new JSONArray(LocalServer.data("servers.json"));
		server.createContext("/cyou/user/", LocalServer.safe(GatewayServer::user));
		server.createContext("/foreign/cyou/user/", LocalServer.safe(GatewayServer::user));
		server.createContext("/billing/cyou/serverlist/query.json", LocalServer.safe(GatewayServer::serverList));
	}

	private static void user(HttpExchange exchange) throws Exception {
		String body = new String(LocalServer.body(exchange), StandardCharsets.UTF_8);
		if (!"POST".equals(exchange.getRequestMethod()) || !LocalServer.signed(exchange, body)) {
			LocalServer.refuse(exchange, 403, "bad sign");
			return;
		}
		JSONObject p = new JSONObject(body);
		String path = exchange.getRequestURI().getPath();
		JSONObject reply = new JSONObject().put("status", 0).put("message", "ok");
		synchronized (AccountServer.class) {
			try {
				AccountServer.Account account;
				switch (path.substring(path.lastIndexOf('/') + 1)) {
				case "registerUser.json":
					account = AccountServer.guest(p.optString("device_id"));
					AccountServer.session(account);
					reply.put("token", account.cysid).put("cnmaster", account.cyid);
					break;
				case "token.json":
					account = ofToken(p.optString("token"));
					JSONArray binds = new JSONArray();
					for (Map.Entry<String, String[]> bind : account.binds.entrySet()) {
						binds.put(new JSONObject().put("platform", AccountServer.platform(bind.getKey()))
								.put("open_oid", bind.getValue()[0]));
					}
					reply.put("data", new JSONObject().put("oid", account.cyid).put("bind_info", binds));
					break;
				case "bindUser.json":
					AccountServer.bind(AccountServer.guest(p.optString("device_id")), type(p), p.optString("open_oid"), "");
					break;
				case "unbindUser.json":
					account = p.has("user_id") ? AccountServer.account(p.getString("user_id")) : AccountServer.guest(p.optString("device_id"));
					AccountServer.unbind(account, type(p), p.optString("open_oid"));
					reply.put("message", "unbound");
					break;
				default:
					LocalServer.refuse(exchange, 404, "no such call");
					return;
				}
			} catch (AccountServer.Refusal refusal) {
				reply.put("status", refusal.code).put("message", refusal.getMessage());
			}
		}
		LocalServer.json(exchange, 200, reply);
	}

	private static AccountServer.Account ofToken(String token) throws AccountServer.Refusal {
		for (AccountServer.Account account : AccountServer.ACCOUNTS.values()) {
			if (token.equals(account.cysid)) {
				return account;
			}
		}
		throw new AccountServer.Refusal(103, "No account has this token.");
	}

	private static String type(JSONObject p) throws AccountServer.Refusal {
		switch (p.optString("platform")) {
		case "facebook":
			return "5";
		case "googleplus":
			return "6";
		default:
			throw new AccountServer.Refusal(1, "Unknown platform.");
		}
	}

	/** The servers whose min_version the asked app_version reaches; the sign is over the query as sent. */
	private static void serverList(HttpExchange exchange) throws Exception {
		Map<String, String> q = LocalServer.query(exchange);
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : q.entrySet()) {
			query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		if (!LocalServer.signed(exchange, query.toString())) {
			LocalServer.refuse(exchange, 403, "bad sign");
			return;
		}
		if (q.get("app_version") == null || q.get("app_version").isEmpty()) {
			LocalServer.refuse(exchange, 400, "app_version is required");
			return;
		}
		JSONArray open = new JSONArray();
		for (int i = 0; i < servers.length(); i++) {
			JSONObject server = servers.getJSONObject(i);
			if (VersionServer.compare(server.getString("min_version"), q.get("app_version")) <= 0) {
				open.put(new JSONObject(server.toString()));
			}
		}
		LocalServer.json(exchange, 200, new JSONObject().put("status", 0).put("message", "ok")
				.put("time", q.get("time")).put("servers", open));
	}
}
