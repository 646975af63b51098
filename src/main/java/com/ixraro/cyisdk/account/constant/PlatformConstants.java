package com.ixraro.cyisdk.account.constant;

/**
 * 账号平台标识
 */
public class PlatformConstants {

    /**
     * 账户平台
     */
    public static String PLATFORM = "platform";

    /**
     * Facebook账号登陆标识
     */
    public static String PLATFORM_FACEBOOK = "facebook";

    /**
     * Google+账号登陆标识
     */
    public static String PLATFORM_GOOGLE_PLUS = "googleplus";
}
