/*
 * Subclasses get toJson: Gson serializes their fields, and any failure is logged and returns an
 * empty string.
 */
package com.ixraro.cyisdk.core.entity;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.google.gson.Gson;

public abstract class BaseEntity {

	public String toJson() {
		try {
			Gson gson = new Gson();
			return gson.toJson(this);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return "";
	}

}
