package com.ixraro.cyisdk.core.config;

import com.ixraro.cyisdk.core.constant.AppInfoConstants;

/**
 * 发布类型: the release type that the content provider hands in as an int.
 */
public enum Mode {
	PRODUCTION(AppInfoConstants.PRODUCTION_TYPE),
	ALPHA(AppInfoConstants.ALPHA_TYPE),
	BETA(AppInfoConstants.BETA_TYPE);

	private final int code;

	Mode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any unknown code falls back to PRODUCTION instead of failing. This int overload sits beside
	 * the enum's own valueOf(String).
	 */
	public static Mode valueOf(int code) {
		for (Mode mode : values()) {
			if (mode.code == code) {
				return mode;
			}
		}
		return PRODUCTION;
	}
}
