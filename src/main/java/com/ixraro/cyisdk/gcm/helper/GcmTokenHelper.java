/*
 * Gates push setup on Google Play services. getAndSendTokenToServer checks availability and, only
 * on success, hands off to FirebaseTokenRegistration, which fetches the Firebase token, uploads it
 * and stores it. On failure nothing is fetched. When the error is one the user can resolve, the
 * Play services error dialog is shown.
 */
package com.ixraro.cyisdk.gcm.helper;

import android.app.Activity;
import android.content.Context;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.gcm.constant.QuickstartPreferences;
import com.ixraro.cyisdk.gcm.service.FirebaseTokenRegistration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GcmTokenHelper {
    /**
     * Created eagerly at class load and never reset in this class, so getInstance returns this
     * object without entering the locked block.
     */
    private static GcmTokenHelper instance = new GcmTokenHelper();

    public static GcmTokenHelper getInstance() {
        if (instance == null) {
            synchronized (GcmTokenHelper.class) {
                if (instance == null) {
                    instance = new GcmTokenHelper();
                }
            }
        }
        return instance;
    }

    public void getAndSendTokenToServer(Context context) {
        LogUtil.d("start check Device");
        //If device is ok then get token and send to server
        //If device doesn't support push then not get token and dialog hint
        if (checkPlayServices(context)) {
            LogUtil.d("Device is ok and start get token");

            FirebaseTokenRegistration.getInstance().getToken(context);
        } else {
            LogUtil.d("Device doesn't support push");
        }
    }


    private boolean checkPlayServices(Context context) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Only this branch needs an Activity: the context is cast to show the dialog, so
            // passing any other Context here throws ClassCastException.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                LogUtil.d("device is not support gcm");
                apiAvailability
                    .getErrorDialog((Activity) context, resultCode,
                        QuickstartPreferences.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                LogUtil.d("device is not support gcm");
            }
            return false;
        }
        LogUtil.d("device is support gcm");
        return true;
    }

}
