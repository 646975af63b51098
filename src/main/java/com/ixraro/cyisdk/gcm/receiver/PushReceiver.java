/*
 * Delivers in-app push messages. FirebaseReceiveMsgListenerService broadcasts the notification
 * body under the "msg" extra, and onReceive passes it to the callback that GcmManager.init stored.
 */
package com.ixraro.cyisdk.gcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 * broadcast receiver.
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Static and shared by every instance, so setReceiverCallback must run before the first
     * broadcast arrives, or onReceive calls finish on null.
     */
    private static ISDKStringCallback gcmCallback;

    private static PushReceiver instance = new PushReceiver();
    public static PushReceiver getInstance() {
        if (instance == null) {
            synchronized (PushReceiver.class) {
                if (instance == null) {
                    instance = new PushReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("PushReceiver send msg to app");
        gcmCallback.finish(intent.getStringExtra("msg"));
    }

    public static void setReceiverCallback(ISDKStringCallback callback) {
        gcmCallback = callback;
    }

}
