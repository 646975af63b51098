// Part of the replacement back end (see LocalServer): the banner list and the images it names.
// The list comes from data/banners.json, each image path made a full URL on this server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class BannerServer {

	private static volatile JSONArray answer;

	private BannerServer() {
	}

	static void register(HttpServer server) throws Exception {
		server.createContext("/banner/list", LocalServer.safe(exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				LocalServer.refuse(exchange, 405, "POST only");
				return;
			}
			if (answer != null) {
				LocalServer.json(exchange, 200, new JSONObject().put("data", answer));
				return;
			}
			JSONArray banners = new JSONArray(LocalServer.data("banners.json"));
			for (int i = 0; i < banners.length(); i++) {
				JSONObject banner = banners.getJSONObject(i);
				banner.put("image", LocalServer.BASE + "/banner/img/" + banner.getString("image"));
			}
			LocalServer.json(exchange, 200, new JSONObject().put("data", banners));
		}));
		server.createContext("/banner/img/", LocalServer.safe(exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/banner/img/".length());
			Path image = Paths.get("stubs/server/data", name).normalize();
			if (!image.startsWith(Paths.get("stubs/server/data")) || !Files.isRegularFile(image)) {
				LocalServer.refuse(exchange, 404, "no image " + name);
				return;
			}
			LocalServer.send(exchange, 200, Files.readAllBytes(image), "image/png");
		}));
	}

	/** Answers this list as it is instead of data/banners.json (a test's own call); null goes back to the file. */
	public static void setBanners(JSONArray list) {
		answer = list;
	}
}
