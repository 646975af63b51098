/*
 * Holds SDK version numbers and feature switches. The constructor reads thirteen keys in order and
 * catches JSONException, so the first missing or mistyped key stops parsing and leaves that field
 * and every later one at its default. newInstance builds one from the CYSdk.json asset. Only when
 * that throws does it ask the static getSdkConfig of a ParentApk class by reflection, and it marks
 * that result as parent.
 */
package com.ixraro.cyisdk.core.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

	private String versionName;
	private int versionCode;
	private String channelVersion;
	private int minSdkVersion;
	private int targetSdkVersion;
	private boolean callBackInCode;
	private boolean logout;
	private boolean switchUser;
	private boolean userCenter;
	private boolean serviceCenter;
	private boolean exitDialog;
	private boolean fbShare;
	private boolean fbInvite;
	/**
	 * True only for a config obtained through the ParentApk fallback in newInstance.
	 */
	private boolean parent = false;

	/**
	 * Example: JSON without "minSdkVersion" sets versionName, channelVersion and versionCode,
	 * while minSdkVersion through fbInvite stay 0 or false. Because of the catch, bad keys never
	 * make this constructor throw.
	 */
	public SdkConfig(JSONObject json) {
		try {
			this.versionName = json.getString("versionName");
			this.channelVersion = json.getString("channelVersion");
			this.versionCode = json.getInt("versionCode");
			this.minSdkVersion = json.getInt("minSdkVersion");
			this.targetSdkVersion = json.getInt("targetSdkVersion");
			this.callBackInCode = json.getBoolean("callBackInCode");
			this.logout = json.getBoolean("logout");
			this.switchUser = json.getBoolean("switchUser");
			this.userCenter = json.getBoolean("userCenter");
			this.serviceCenter = json.getBoolean("serviceCenter");
			this.exitDialog = json.getBoolean("exitDialog");
			this.fbShare = json.getBoolean("fbShare");
			this.fbInvite = json.getBoolean("fbInvite");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getChannelVersion() {
		return channelVersion;
	}

	public void setChannelVersion(String channelVersion) {
		this.channelVersion = channelVersion;
	}

	public int getMinSdkVersion() {
		return minSdkVersion;
	}

	public void setMinSdkVersion(int minSdkVersion) {
		this.minSdkVersion = minSdkVersion;
	}

	public int getTargetSdkVersion() {
		return targetSdkVersion;
	}

	public void setTargetSdkVersion(int targetSdkVersion) {
		this.targetSdkVersion = targetSdkVersion;
	}

	public boolean isCallBackInCode() {
		return callBackInCode;
	}

	public void setCallBackInCode(boolean callBackInCode) {
		this.callBackInCode = callBackInCode;
	}

	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean logout) {
		this.logout = logout;
	}

	public boolean isSwitchUser() {
		return switchUser;
	}

	public void setSwitchUser(boolean switchUser) {
		this.switchUser = switchUser;
	}

	public boolean isUserCenter() {
		return userCenter;
	}

	public void setUserCenter(boolean userCenter) {
		this.userCenter = userCenter;
	}

	public boolean isServiceCenter() {
		return serviceCenter;
	}

	public void setServiceCenter(boolean serviceCenter) {
		this.serviceCenter = serviceCenter;
	}

	public boolean isExitDialog() {
		return exitDialog;
	}

	public void setExitDialog(boolean exitDialog) {
		this.exitDialog = exitDialog;
	}

	public boolean isFbShare() {
		return fbShare;
	}

	public void setFbShare(boolean fbShare) {
		this.fbShare = fbShare;
	}

	public boolean isFbInvite() {
		return fbInvite;
	}

	public void setFbInvite(boolean fbInvite) {
		this.fbInvite = fbInvite;
	}

	/**
	 * May return null: when the asset fails and the reflected class or method is absent, or when
	 * the invoked method returns null.
	 */
	public static SdkConfig newInstance(Context context) {
		SdkConfig sdkConfig = null;
		try {
			// Only a missing asset or text that is not a JSON object reaches the fallback; a
			// CYSdk.json with missing keys still yields a partly filled config.
			sdkConfig = new SdkConfig(new JSONObject(inputStreamToString(context.getAssets().open("CYSdk.json"))));
		} catch (Exception e) {

		}
		if (sdkConfig == null) {
			try {
				Class<?> parentApk = Class.forName("com.ixraro.mgp.sdk.platform.channel.ParentApk");
				// invoke with a null target works only for a static method. A returned object of
				// another class makes the cast throw, and the catch then returns null.
				sdkConfig = (SdkConfig) parentApk.getMethod("getSdkConfig").invoke(null);
			} catch (Exception e) {
				return sdkConfig;
			}
			try {
				// A null result from getSdkConfig throws here and is caught, so null is returned.
				sdkConfig.setParent(true);
			} catch (Exception e) {
			}
		}
		return sdkConfig;

	}

	/**
	 * Reads until EOF in 4096-byte chunks, closes the stream and decodes the bytes as UTF-8.
	 */
	private static String inputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length = 0;

		while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
			result.write(buffer, 0, length);
		}
		inputStream.close();

		return new String(result.toByteArray(), "utf-8");// charset.utf-8
	}
}
