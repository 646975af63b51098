/*
 * Store and payment channel IDs, each held as a numeric string. ONESTORE has both an old and a new
 * ID.
 */
package com.ixraro.cyisdk.core.constant;

public class ChannelConstants {
    /**
     * Google Play渠道ID
     */
    public static final String CHANNEL_GOOGLE_PLAY = "4002";
    /**
     * ONESTORE渠道ID
     */
    public static final String CHANNEL_ONESTORE = "5001";
    public static final String CHANNEL_ONESTORE_NEW = "5002"; //新版

    public static final String CHANNEL_MYCARD = "7001"; //mycard渠道

    public static final String CHANNEL_SAM = "8002"; //三星渠道

    public static final String CHANNEL_AMAZONE = "6001"; //亚马逊渠道

}
