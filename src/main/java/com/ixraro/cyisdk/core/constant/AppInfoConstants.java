/*
 * Shared keys and values for app configuration: a Bundle key for the release type, the debug flag
 * value, manifest meta-data keys, and the three release-type codes that AppInfoUtil switches on to
 * pick service hosts.
 */
package com.ixraro.cyisdk.core.constant;

public class AppInfoConstants {

    public static final String RELEASE_TYPE = "releaseType";//发布类型

    /**
     * AppInfoUtil stores debugMode as "1" or "0". LogUtil and HttpUtil compare it against this
     * value, so only "1" turns on logging and a "true" debug header.
     */
    public static final String DEBUG_MODE = "1"; //debug


    public static final String APP_INFO_APP_KEY = "isdk.app_key";       //appKey
    public static final String APP_INFO_APP_SECRET = "isdk.app_secret"; //appSecret
    public static final String APP_INFO_DEBUG_MODE = "isdk.debug_mode"; //debug_mode
    public static final String APP_INFO_CHANNEL_ID = "isdk.channel_id"; //channel_id
    public static final String APP_INFO_MEDIA_CHANNEL_ID  = "isdk.media_channel_id"; //media_channel_id

    public static final String APP_INFO_URL_REGIST_PUSH = "isdk.regist.push_url"; //注册推送id网址
    public static final String APP_INFO_URL_REPLY_PUSH = "isdk.reply.push_url"; //推送回复地址

    public static final String APP_INFO_URL_GET_BANNER = "isdk.get.banner_url"; //banner地址

    public static final String APP_INFO_URL_BILLING_BETA = "isdk.beta.url_billing";
    public static final String APP_INFO_URL_BILLING_ALPHA = "isdk.alpha.url_billing";
    public static final String APP_INFO_URL_BILLING_PRODUCT = "isdk.prod.url_billing";

    public static final int PRODUCTION_TYPE = 0; //正式环境
    public static final int ALPHA_TYPE = 1; //预发布环境
    public static final int BETA_TYPE = 2; //测试环境
}
