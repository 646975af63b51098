// Part of the replacement back end (see LocalServer): the BI log upload. It takes the multipart
// POST of SendThread, keeps each zip it received and answers {"success":true}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class BiServer {

	/** Each zip received, in order: its entries (file name to content). */
	private static final List<Map<String, String>> ZIPS = new ArrayList<Map<String, String>>();
	private static final List<String> NAMES = new ArrayList<String>();

	private BiServer() {
	}

	static void register(HttpServer server) throws Exception {
		server.createContext("/mbi/upload", LocalServer.safe(exchange -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			int at = type == null ? -1 : type.indexOf("boundary=");
			if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
				LocalServer.json(exchange, 400, new JSONObject().put("success", false));
				return;
			}
			String boundary = "--" + type.substring(at + "boundary=".length());
			String body = new String(LocalServer.body(exchange), StandardCharsets.ISO_8859_1);
			String project = null;
			Map<String, Map<String, String>> zips = new LinkedHashMap<String, Map<String, String>>();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4, part.length() - 2);
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				if (fileName != null) {
					zips.put(fileName, unzip(content.getBytes(StandardCharsets.ISO_8859_1)));
				} else if ("project".equals(name)) {
					project = content;
				}
			}
			boolean ok = "MBI001".equals(project) && !zips.isEmpty();
			if (ok) {
				synchronized (ZIPS) {
					ZIPS.addAll(zips.values());
					NAMES.addAll(zips.keySet());
				}
			}
			LocalServer.json(exchange, 200, new JSONObject().put("success", ok));
		}));
	}

	private static String attribute(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static Map<String, String> unzip(byte[] zip) throws IOException {
		Map<String, String> entries = new LinkedHashMap<String, String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			entries.put(entry.getName(), out.toString(StandardCharsets.UTF_8));
		}
		return entries;
	}

	/** The lines of every received `<event>.log` entry, in the order they came. */
	public static List<String> lines(String event) {
		List<String> lines = new ArrayList<String>();
		synchronized (ZIPS) {
			for (Map<String, String> zip : ZIPS) {
				String content = zip.get(event + ".log");
				if (content != null) {
					for (String line : content.split("\r\n")) {
						if (!line.isEmpty()) {
							lines.add(line);
						}
					}
				}
			}
		}
		return lines;
	}

	/** The names of the zips received so far. */
	public static List<String> zipNames() {
		synchronized (ZIPS) {
			return new ArrayList<String>(NAMES);
		}
	}
}
