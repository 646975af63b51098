package com.ixraro.cyisdk.account.ui_manager.util;

import com.ixraro.cyisdk.core.exception.ISDKException;

public interface NewAccountCallback {
	
	/**
	 * Reports the outcome of an account action: its result code and message.
	 */
	public void onSuccess(int code,String message);
	public void onError(ISDKException e);
}
