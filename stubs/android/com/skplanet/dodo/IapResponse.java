// Stand-in for OneStore's payment answer (com.skplanet.dodo): the JSON body IapPlugin answers with.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {

	private final String content;

	public IapResponse(String content) {
		this.content = content;
	}

	public int getContentLength() {
		return content == null ? 0 : content.getBytes(StandardCharsets.UTF_8).length;
	}

	public String getContentToString() {
		return content;
	}
}
