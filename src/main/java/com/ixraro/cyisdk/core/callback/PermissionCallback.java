/*
 * Two-method callback reporting success or error, carrying no data.
 */
package com.ixraro.cyisdk.core.callback;

public interface PermissionCallback {
    void success();
    void error();
}
