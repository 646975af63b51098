package com.ixraro.cyisdk.gcm.constant;

/**
 * local storge constans.
 */
public class QuickstartPreferences {

    /**
     * Holds the last token; replyServer clears it to "" after a pending reply is sent.
     */
    public static final String PUSH_TOKEN = "pushToken";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * Request code passed to the Play Services error dialog.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String NEEDREPLY = "needReply";

    public static final String MESSAGEID = "messageId";

    /**
     * Not read by the SDK; incoming messages are read under the plain "sendId" key.
     */
    public static final String GCMSENDID = "google.sendId";

}
