/*
 * Network side of push. getToken first flushes a pending delivery reply saved in preferences, then
 * reads the current Firebase instance token, posts it to the registration URL and stores it under
 * PUSH_TOKEN. sendReceiverMsgToServer posts a delivery reply for one message id to the reply URL.
 * Both posts run on a new thread, return early when offline, build nearly the same device JSON
 * body and only log the HTTP outcome.
 */
package com.ixraro.cyisdk.gcm.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.gcm.constant.DeviceAndSystemInfo;
import com.ixraro.cyisdk.gcm.constant.QuickstartPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * push message utils.
 */
public class FirebaseTokenRegistration {

    /**
     * Created eagerly at class load and never reset here, so getInstance returns it without
     * locking.
     */
    private static FirebaseTokenRegistration instance = new FirebaseTokenRegistration();

    public static FirebaseTokenRegistration getInstance() {
        if (instance == null) {
            synchronized (FirebaseTokenRegistration.class) {
               if (instance == null) {
                   instance = new FirebaseTokenRegistration();
               }
            }
        }
        return instance;
    }

    public void getToken(Context context) {
        // Must run before the new token is stored: replyServer reads PUSH_TOKEN and then sets it
        // to "", so running it afterwards would erase the token just saved.
        replyServer(context);
        // Can be null while Firebase has not produced a token yet. Then nothing is sent or stored,
        // and a later onTokenRefresh in FirebaseInstanceIDListenerService calls getToken again
        // when isInit is set.
        String token = FirebaseInstanceId.getInstance().getToken();
        LogUtil.d("firbase token:" + token);

        if (token != null) {
            sendRegistrationToServer(context, token);
            // Saved after the upload thread is started; the message service reads this value when
            // it posts delivery replies.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(QuickstartPreferences.PUSH_TOKEN, token).apply();
        }
    }

    private void replyServer(Context context) {
        LogUtil.d("check if need replay when GCM init");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isNeedReply = sp.getBoolean(QuickstartPreferences.NEEDREPLY, false);
        String token = sp.getString(QuickstartPreferences.PUSH_TOKEN, "");
        String messageId = sp.getString(QuickstartPreferences.MESSAGEID, "");
        // A reply is sent only when the flag is true and both the stored token and message id are
        // non-empty; with any of them missing, nothing is sent and nothing is cleared.
        if (isNeedReply && !StringUtils.isEmpty(token) && !StringUtils.isEmpty(messageId)){
            LogUtil.d("send notifition to server when GCM init");
            sendReceiverMsgToServer(context,messageId,token);

            // All three values are cleared right after the reply thread starts, so the same
            // pending reply is never sent twice, even if the post fails. PUSH_TOKEN stays "" until
            // getToken stores a non-null token right after this method.
            sp.edit().putBoolean(QuickstartPreferences.NEEDREPLY, false).apply();
            sp.edit().putString(QuickstartPreferences.PUSH_TOKEN, "").apply();
            sp.edit().putString(QuickstartPreferences.MESSAGEID, "").apply();
        }
    }

    /**
     * Runs on a new thread so the network check, the device lookups and the post stay off the
     * caller's thread; context and token are captured for use there.
     */
    public void sendRegistrationToServer(final Context context, final String token) {
        //create new thread to send data and deal with response
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When offline, only the localized hint is logged and the token is not queued; it
                // is sent again only when getToken runs again.
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    LogUtil.e(
                        context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
                    return;
                }

                try {
                    // create json param
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put(DeviceAndSystemInfo.DeviceId,
                        SystemUtils.getRegDeviceId(context, false));
                    jsonParam.put(DeviceAndSystemInfo.Token, token);
                    jsonParam.put(DeviceAndSystemInfo.Uid, SPUtils.getCYIDSP(context));
                    jsonParam.put(DeviceAndSystemInfo.AppKey, AppInfoUtil.getAppKey());
                    // Sent as an empty string in every registration.
                    jsonParam.put(DeviceAndSystemInfo.GameVersion, "");
                    jsonParam.put(DeviceAndSystemInfo.Language,
                        SystemUtils.getDeviceLanguage());
                    jsonParam.put(DeviceAndSystemInfo.System,
                        DeviceAndSystemInfo.System_Android);
                    jsonParam.put(DeviceAndSystemInfo.SystemVersion,
                        SystemUtils.getDeviceSystem());
                    jsonParam.put(DeviceAndSystemInfo.Channel,
                        DeviceAndSystemInfo.Channel_Android);
                    jsonParam.put(DeviceAndSystemInfo.TimeZone,
                        SystemUtils.getDeviceTimeZone());

                    // The response handlers only log the outcome, so a failed registration is not
                    // retried here.
                    HttpUtil.post(context, AppInfoUtil.getRegistPushUrl(), "channel", jsonParam,
                        false, new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                LogUtil.d("send token to server:onStart");
                            }

                            @Override
                            public void onSuccess(int httpCode, Header[] headers, byte[] responseData) {
                                LogUtil.d("send token to server:onSuccess");
                            }

                            @Override
                            public void onFailure(int httpCode, Header[] headers, byte[] response,
                                                  Throwable throwable) {
                                LogUtil.d("send token to server:onFailure " + httpCode);
                            }
                        });
                } catch (Exception e) {
                    // Any exception from building the JSON or starting the post is logged and
                    // dropped.
                    LogUtil.e(e);
                }
            }
        }).start();
    }

    public void sendReceiverMsgToServer(final Context context, final String messageId, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Initialises AppInfoUtil on this thread before its app key and reply URL getters
                // are read below.
                AppInfoUtil.init(context);
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    Log.e("isdk", " network error!");
                    return;
                }

                try {
                    // create json param
                    JSONObject jsonParam = new JSONObject();
                    // From the message service this is "0" when the message had no data, or null
                    // when its data lacked "sendId"; from replyServer it is the stored non-empty
                    // id.
                    jsonParam.put(DeviceAndSystemInfo.SendId,
                        messageId);
                    jsonParam.put(DeviceAndSystemInfo.DeviceId,
                        SystemUtils.getRegDeviceId(context, false));
                    jsonParam.put(DeviceAndSystemInfo.Token, token);
                    jsonParam.put(DeviceAndSystemInfo.Uid, SPUtils.getCYIDSP(context));
                    jsonParam.put(DeviceAndSystemInfo.AppKey, AppInfoUtil.getAppKey());
                    jsonParam.put(DeviceAndSystemInfo.GameVersion, "");
                    jsonParam.put(DeviceAndSystemInfo.Language,
                        SystemUtils.getDeviceLanguage());
                    jsonParam.put(DeviceAndSystemInfo.System,
                        DeviceAndSystemInfo.System_Android);
                    jsonParam.put(DeviceAndSystemInfo.SystemVersion,
                        SystemUtils.getDeviceSystem());
                    // Sent as the JSON number 2, while the registration body sends the string
                    // constant Channel_Android.
                    jsonParam.put(DeviceAndSystemInfo.Channel, 2L);

                    jsonParam.put(DeviceAndSystemInfo.TimeZone,
                        SystemUtils.getDeviceTimeZone());

                    HttpUtil.post(context, AppInfoUtil.getReplyPushUrl(), "channel", jsonParam,
                        false, new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                Log.d("isdk", "send reply to server:onStart");
                            }

                            @Override
                            public void onSuccess(int httpCode, Header[] headers, byte[] responseData) {
                                Log.d("isdk", "send reply to server:onSuccess");
                            }

                            @Override
                            public void onFailure(int httpCode, Header[] headers, byte[] response,
                                                  Throwable throwable) {
                                Log.d("isdk", "send reply to server:onFailure");

                            }
                        });
                } catch (Exception e) {
                    Log.e("isdk", e.toString());
                }
            }
        }).start();
    }
}
