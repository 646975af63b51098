package com.ixraro.cyisdk.account.constant;

/**
 *  接入协议Facebook相关<br>
 */
public class FacebookProtocolConstants {
    /**
     * Facebook绑定标识
     */
    public static final String FACEBOOK_BIND_FLAG = "facebook_bind_flag";

    /**
     * 存储Facebook信息的SharedPreferences名
     */
    public static final String FACEBOOK_INFO_SP = "FBINFOSP";

    /**
     * 分享内容标题
     */
    public static final String FACEBOOK_SHARE_CONTENT_TITLE = "facebook_share_content_title";

    /**
     * 分享内容描述
     */
    public static final String FACEBOOK_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";

    /**
     * 分享内容地址
     */
    public static final String FACEBOOK_SHARE_CONTENT_URL = "facebook_share_content_url";

    /**
     * 分享图片地址
     */
    public static final String FACEBOOK_SHARE_IMAGE_URL = "facebook_share_image_url";

    /**
     * 邀请好友信息
     */
    public static final String FACEBOOK_INVITE_MESSAGE = "facebook_invite_message";

    /**
     * 分享SDK使用的请求码
     */
    public static final int MESSAGE_SHARE_REQUEST = 0x6f;
}
