/*
 * Holds the settings URI prefix and the request codes used to match permission and settings
 * results.
 */
package com.ixraro.cyisdk.permission.constant;

public class PermissionConstants {
    public static final String PACKAGE_URL_SCHEME = "package:";
    public static final int PERMISSION_REQUEST_CODE = 2;
    public static final int ACTIVITY_REQUEST_CODE = 3;
    public static final int ISDK_PERMISSION_REQUEST_CODE = 4;
}
