// Stand-in plumbing for the Facebook SDK stand-ins of this folder (the SDK can't be had here); not a
// class of the SDK itself. It holds who is signed in to Facebook on this device (read from the
// setting stubs/android/signin.json, see its _comment), how the SDK's screens are started for a
// result (FacebookStandInActivity), and "Facebook's side": the tokens it issued and the game
// requests and posts it keeps, which the Graph stand-in answers from.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class StandIn {

	/** Request codes of the screens, which CallbackManager routes back to the registered callbacks. */
	public static final int LOGIN = 0xfb01;
	public static final int SHARE = 0xfb02;
	public static final int MESSAGE = 0xfb03;
	public static final int GAME_REQUEST = 0xfb04;

	public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
	public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
	public static final String ACTION_MESSAGE = "com.facebook.standin.MESSAGE";
	public static final String ACTION_GAME_REQUEST = "com.facebook.standin.GAME_REQUEST";
	public static final String ACTION_MESSENGER = "com.facebook.standin.MESSENGER";

	private static final Map<String, JSONObject> TOKENS = new HashMap<String, JSONObject>();
	private static final Map<String, JSONObject> OBJECTS = new HashMap<String, JSONObject>();
	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 100000000L * 1000L);

	private StandIn() {
	}

	/** The person of the setting with this id, or the one signed in on this device for null; null if unknown. */
	public static JSONObject person(String id) {
		try {
			String path = System.getProperty("standin.signin", "stubs/android/signin.json");
			JSONArray people = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
					.getJSONArray("facebook");
			if (id == null) {
				id = System.getProperty("standin.facebook.user", people.getJSONObject(0).getString("id"));
			}
			for (int i = 0; i < people.length(); i++) {
				if (people.getJSONObject(i).getString("id").equals(id)) {
					return people.getJSONObject(i);
				}
			}
			return null;
		} catch (Exception e) {
			throw new IllegalStateException("the Facebook stand-in's setting can't be read", e);
		}
	}

	public static String link(String id) {
		return "https://www.facebook.example/" + id;
	}

	public static String picture(String id, int width, int height) {
		return "https://graph.facebook.example/" + id + "/picture?width=" + width + "&height=" + height;
	}

	/** The intent of one of the SDK's screens. */
	public static Intent screen(Context context, String action) {
		return new Intent(action).setClass(context, FacebookStandInActivity.class);
	}

	/** Starts a screen for a result from the main thread, as the SDK does whatever thread asks. */
	public static void start(final Activity activity, final Intent intent, final int requestCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent, requestCode);
			}
		});
	}

	/** Where the SDK keeps the current token and profile: the app's own preferences. */
	static SharedPreferences prefs() {
		Context context = FacebookSdk.context();
		return context == null ? null : context.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
	}

	public static synchronized String issueToken(String userId, List<String> permissions) {
		String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
		try {
			TOKENS.put(token, new JSONObject().put("user", userId).put("permissions", new JSONArray(permissions)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return token;
	}

	/** Keeps a request or a post on Facebook's side and answers its new id. */
	public static synchronized String keep(JSONObject object) {
		String id = String.valueOf(IDS.incrementAndGet());
		try {
			OBJECTS.put(id, object.put("id", id));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	/** Answers a Graph call of the token's user: me, me/friends or a kept object the user sent or got. */
	static synchronized GraphResponse graph(AccessToken token, String path, Bundle parameters) {
		try {
			JSONObject issued = token == null ? null : TOKENS.get(token.getToken());
			if (issued == null) {
				return GraphResponse.error(190, "Invalid OAuth access token.");
			}
			JSONObject me = person(issued.getString("user"));
			String fields = parameters == null ? null : parameters.getString("fields");
			String at = path.startsWith("/") ? path.substring(1) : path;
			if (at.equals("me")) {
				return new GraphResponse(fields(me, fields));
			}
			if (at.equals("me/friends")) {
				if (!list(issued.getJSONArray("permissions")).contains("user_friends")) {
					return GraphResponse.error(200, "Permission user_friends was not granted.");
				}
				JSONArray ids = me.getJSONArray("friends");
				int limit = parameters == null ? 25 : parameters.getInt("limit", 25);
				JSONArray data = new JSONArray();
				for (int i = 0; i < ids.length() && i < limit; i++) {
					data.put(fields(person(ids.getString(i)), fields));
				}
				return new GraphResponse(new JSONObject().put("data", data)
						.put("summary", new JSONObject().put("total_count", ids.length())));
			}
			JSONObject object = OBJECTS.get(at);
			String myId = me.getString("id");
			if (object != null && object.has("to") && (object.getJSONObject("from").getString("id").equals(myId)
					|| list(object.getJSONArray("to")).contains(myId))) {
				return new GraphResponse(new JSONObject(object.toString()));
			}
			return GraphResponse.error(803, "Some of the aliases you requested do not exist: " + at);
		} catch (Exception e) {
			return GraphResponse.error(1, String.valueOf(e.getMessage()));
		}
	}

	private static JSONObject fields(JSONObject person, String fields) throws Exception {
		JSONObject out = new JSONObject();
		for (String field : (fields == null ? "id,name" : fields).split(",")) {
			if (field.equals("picture")) {
				out.put("picture", new JSONObject().put("data", new JSONObject()
						.put("url", picture(person.getString("id"), 100, 100))));
			} else if (person.has(field) && !field.equals("friends")) {
				out.put(field, person.get(field));
			}
		}
		return out;
	}

	static ArrayList<String> list(JSONArray array) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
