// Stand-in for the Facebook SDK's GraphResponse (facebook-core): the JSON the Graph answered, or
// its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject object;
	private final String raw;
	private final String error;

	GraphResponse(JSONObject object) {
		this.object = object;
		this.raw = object.toString();
		this.error = null;
	}

	private GraphResponse(String raw, String error) {
		this.object = null;
		this.raw = raw;
		this.error = error;
	}

	static GraphResponse error(int code, String message) {
		try {
			JSONObject body = new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
			return new GraphResponse(body.toString(), "{code: " + code + ", message: " + message + "}");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getRawResponse() {
		return raw;
	}

	public JSONObject getJSONObject() {
		return object;
	}

	/**
	 * Gives the error as a plain string here, whereas the SDK's getError returns a
	 * FacebookRequestError.
	 */
	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "GraphResponse{" + (error != null ? "error=" + error : raw) + "}";
	}
}
