package com.ixraro.cyisdk.account.ui_manager.util;

import com.ixraro.cyisdk.core.exception.ISDKException;

public interface NewAccountCallback {
	
	/**
	 * Reports the outcome of an account action together with its cysid.
	 */
	public void onSuccess(int UC,String cysid);
	public void onError(ISDKException e);
}
