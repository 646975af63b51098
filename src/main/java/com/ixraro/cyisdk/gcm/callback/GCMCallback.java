package com.ixraro.cyisdk.gcm.callback;

/**
 * The type parameter T fixes the type of the single result handed to finish.
 */
public interface GCMCallback<T> {

    /**
     * fetch results by T
     * @param param
     */
    void finish(T param);
}
