// Part of the replacement back end (see LocalServer): the version check. It compares the asked
// app_version with the releases in data/versions.json and answers the highest update_level of the
// newer ones (0 when none is newer), with the newest one's url, title and description.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public final class VersionServer {

	private static JSONArray releases;

	private VersionServer() {
	}

	static void register(HttpServer server) throws Exception {
		releases = new JSONArray(LocalServer.data("versions.json"));
		server.createContext("/billing/cyou/version/getNewVersion.json", LocalServer.safe(exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = LocalServer.query(exchange);
			if (!LocalServer.signed(exchange, query == null ? "" : query) || !params.containsKey("app_version")) {
				LocalServer.refuse(exchange, 403, "bad sign or no app_version");
				return;
			}
			LocalServer.json(exchange, 200, answer(params.get("app_version")));
		}));
	}

	static synchronized JSONObject answer(String appVersion) throws Exception {
		JSONObject answer = new JSONObject().put("update_level", 0).put("download_url", "")
				.put("update_title", "").put("update_description", "");
		String newest = appVersion;
		int level = 0;
		for (int i = 0; i < releases.length(); i++) {
			JSONObject release = releases.getJSONObject(i);
			String version = release.getString("version");
			if (compare(version, appVersion) > 0) {
				level = Math.max(level, release.getInt("update_level"));
				if (compare(version, newest) >= 0) {
					newest = version;
					answer.put("download_url", release.getString("download_url"))
							.put("update_title", release.getString("update_title"))
							.put("update_description", release.getString("update_description"));
				}
			}
		}
		return answer.put("update_level", level);
	}

	/** Replaces the releases the server knows of (a test's own call). */
	public static synchronized void setReleases(JSONArray list) {
		releases = list;
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}
}
