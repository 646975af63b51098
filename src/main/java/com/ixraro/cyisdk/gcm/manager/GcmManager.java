/*
 * Public entry point for push. init raises the shared isInit flag, gives the app callback to
 * PushReceiver and starts the Play services check and token upload; onDestroy lowers the flag
 * again. The Firebase services read isInit to decide whether to refetch a token on refresh, and
 * whether a message reaches the app by broadcast rather than as a system notification.
 */
package com.ixraro.cyisdk.gcm.manager;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.receiver.PushReceiver;

/**
 * gcm manager.
 */
public class GcmManager {

    public static boolean isInit = false;

    private static GcmManager instance = new GcmManager();

    private static PushReceiver pushReceiver;

    public static GcmManager getInstance() {
        if (instance == null) {
            synchronized (GcmManager.class) {
                if (instance == null) {
                    instance = new GcmManager();
                }
            }
        }
        return instance;
    }


    public void onResume(Context context) {
    }

    public void onPause(Context context) {

    }

    public void onDestroy(Context context) {
        try {
            isInit = false;
        } catch (IllegalArgumentException e) {
            Log.d("GCM", "onDestroy pushReceiver exception");
        }
    }

    public void init(Context context, ISDKStringCallback<String> callback) {
        isInit = true;
        PushReceiver.setReceiverCallback(callback);

        GcmTokenHelper.getInstance().getAndSendTokenToServer(context);
    }

}
