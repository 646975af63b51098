/*
 * Callback type with one method, onFinished, taking no arguments and returning nothing.
 */
package com.ixraro.cyisdk.mbi.callback;

public interface MBICallBack {
	public void onFinished();
}
