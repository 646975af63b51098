/*
 * When Firebase reports a refreshed instance token, reruns token fetch and upload, but only after
 * GcmManager.init has set isInit in this process.
 */
package com.ixraro.cyisdk.gcm.service;

import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * firebase instanceId listener.
 */
public class FirebaseInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        if (GcmManager.isInit) {
            FirebaseTokenRegistration.getInstance().getToken(this);
        }
    }

}
