/*
 * Callback whose finish method takes a result of any type T.
 */
package com.ixraro.cyisdk.core.callback;

public interface ISDKStringCallback<T> {
    public void finish(T data);
}
