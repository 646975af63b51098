/*
 * Generic result callback: onSuccess carries the data, onError an ISDKException.
 */
package com.ixraro.cyisdk.core.callback;

import com.ixraro.cyisdk.core.exception.ISDKException;

public interface ISDKCallback<T> {
	public void onSuccess(T data);
	public void onError(ISDKException exception);
}
