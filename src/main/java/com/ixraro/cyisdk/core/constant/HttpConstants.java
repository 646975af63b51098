/*
 * URL path suffixes and HTTP header names. HttpUtil.signParams writes each header key below on
 * signed requests.
 */
package com.ixraro.cyisdk.core.constant;

public class HttpConstants {

    /**
     * These paths are non-final statics, so any code can reassign them. getUrlBilling appends
     * URL_PROD_BILLING to the host it chooses.
     */
    public static String URL_DEV_USER = "/sdk-user-eu";
    public static String URL_DEV_BILLING = "/sdk-billing-eu";
    public static String URL_DEV_ACOUNT = "/account";
    public static String URL_PROD_USER = "/user";
    public static String URL_PROD_BILLING = "/billing";
    public static String URL_PROD_ACOUNT = "/account";

    public static final String HTTPCLIENT_HEADER_APP_KEY = "app_key"; //appKey对应的key
    public static final String HTTPCLIENT_HEADER_SIGN = "sign"; //sign对应的key
    public static final String HTTPCLIENT_HEADER_VERSION = "clientVersion"; //客户端版本对应的key
    public static final String HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID = "media_channel_id"; //渠道Id对应的key
    /**
     * signParams puts its method argument, not the configured channel ID, under this key.
     */
    public static final String HTTPCLIENT_HEADER_CHANNEL_ID = "channel_id"; //渠道Id对应的key
    public static final String HTTPCLIENT_HEADER_TAG = "tag"; //tag对应的key
    public static final String HTTPCLIENT_HEADER_DEBUG = "debug"; //放在header中


}
