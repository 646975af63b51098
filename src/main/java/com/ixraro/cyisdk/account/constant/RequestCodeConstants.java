/*
 * Fixed request codes that tag the Google sign-in, achievements and leaderboards screens, so their
 * activity results can be routed back by code.
 */
package com.ixraro.cyisdk.account.constant;

public class RequestCodeConstants {

    /**
     * googleplus授权请求码
     */
    public static final int GOOGLE_PLUS_RC_REQUEST = 11001;

    /**
     * 成就打开的请求码
     */
    public static final int GAME_SERVICE_ACHIEVEMENTS_RC_REQUEST = 11002;

    /**
     * 排行榜打开的请求码
     */
    public static final int GAME_SERVICE_LEADERBOARDS_RC_REQUEST = 11003;
}
