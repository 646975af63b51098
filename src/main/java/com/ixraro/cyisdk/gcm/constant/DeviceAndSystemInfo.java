/*
 * JSON keys and fixed values that FirebaseTokenRegistration uses to build the bodies of its
 * token-registration and delivery-reply requests. The two "2" constants are sent as the system and
 * channel values, and SendId appears only in the reply body.
 */
package com.ixraro.cyisdk.gcm.constant;

/**
 * Device and system info keys and values.
 */
public class DeviceAndSystemInfo {

    public static final String Channel_Android = "2";

    public static final String System_Android = "2";

    public static final String DeviceId = "code";

    public static final String Token = "token";

    public static final String Uid = "cnmaster";

    public static final String AppKey = "appKey";

    public static final String GameVersion = "gameVersion";

    public static final String Language = "lang";

    public static final String System = "system";

    public static final String SystemVersion = "systemVersion";

    public static final String Channel = "channel";

    public static final String TimeZone = "timeZone";

    public static final String SendId = "sendId";

}
