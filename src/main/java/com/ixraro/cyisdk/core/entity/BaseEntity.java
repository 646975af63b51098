package com.ixraro.cyisdk.core.entity;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.google.gson.Gson;

public abstract class BaseEntity {

	public String toJson() {
		String json;
		try {
			Gson gson = new Gson();
			json = gson.toJson(this);
			return json;
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return "";
	}

}
