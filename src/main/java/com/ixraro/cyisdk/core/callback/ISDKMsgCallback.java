/*
 * Single-method callback that receives a String message through getMsg.
 */
package com.ixraro.cyisdk.core.callback;

public interface ISDKMsgCallback {
	public void getMsg(String msg);
}
