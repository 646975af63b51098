/*
 * Callback with one method that hands its implementer a message string.
 */
package com.ixraro.cyisdk.banner.entity;

public interface BannerCallback {
	public void getMsg(String msg);
}
