/*
 * Two-way result callback: success delivers a code with typed data, failure a code with text.
 */
package com.ixraro.cyisdk.core.listener;

public interface RequestListener<T> {
	 void onSuccess(int returnCode, T data);
	 void onFailed(int returnCode, String errno);
}
