/*
 * Handles incoming Firebase messages that carry a notification part. If the app's process is
 * running and GcmManager is initialised, the body is broadcast within the package to PushReceiver,
 * and a delivery reply with the "sendId" data value and the stored token is posted through
 * FirebaseTokenRegistration. Otherwise, or if that path throws, a system notification is posted
 * that opens the package's launcher activity with the send id and message as extras.
 */
package com.ixraro.cyisdk.gcm.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.gcm.constant.QuickstartPreferences;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

/**
 * firebase message listener.
 */
public class FirebaseReceiveMsgListenerService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseReceiveMsg";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("isdk", "receive push message from firbase");

        // Stays "0" only when the message has no data at all. With data but no "sendId" entry, get
        // returns null and that null is passed on below.
        String msgId = "0";
        if (message.getData().size() > 0) {
            msgId = message.getData().get("sendId");
        }

        // Data-only messages have no notification part, so they end here with no broadcast,
        // notification or reply.
        if (message.getNotification() != null) {
            String msg  = message.getNotification().getBody();
            String title = message.getNotification().getTitle();

            // Both conditions are needed for the in-app path. If no matching process is listed, or
            // init has not run or onDestroy cleared the flag, the message becomes a system
            // notification instead.
            if (isRunningForeground() && GcmManager.isInit) {
                LogUtil.d("App is Running Foreground");
                try {
                    Intent intent = new Intent("android.intent.action.ISDK_PUSH_BROADCAST");
                    intent.setPackage(getPackageName());
                    intent.putExtra("msg", msg);
                    sendBroadcast(intent);
                    LogUtil.d("send pushMessage to app");
                    // Reads the token that getToken saved under PUSH_TOKEN; it is "" if none was
                    // saved or replyServer has just cleared it.
                    String token = PreferenceManager.getDefaultSharedPreferences(this)
                        .getString(QuickstartPreferences.PUSH_TOKEN, "");
                    FirebaseTokenRegistration.getInstance().sendReceiverMsgToServer(this, msgId, token);

                } catch (Exception e) {
                    Log.d("isdk", "send Notification");
                    sendNotification(msgId, title, msg);
                }

            } else {
                Log.d("isdk", "send Notification");
                sendNotification(msgId, title, msg);
            }
        }
    }

    /**
     * send notification.
     */
    private void sendNotification(String msgId, String title, String msg) {

        String componentName = "";

        Intent resultIntent = new Intent(Intent.ACTION_MAIN, null);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Log.e("TAG", "sendNotification+ getPackageName():" + getPackageName());
        // Lists every activity on the device that handles MAIN with the LAUNCHER category, not
        // only this app's, so the loop below filters by package name.
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(resultIntent, 0);
        try {
            for (int i = 0; i < resolveInfoList.size(); i++) {
                Log.e("TAG", "activityInfoName:" + resolveInfoList.get(i).activityInfo.name);
                // Takes the first entry whose class name contains the package name. For example,
                // package com.example.game matches com.example.game.MainActivity, but a launcher
                // class in a differently named Java package does not.
                if (resolveInfoList.get(i).activityInfo.name.contains(getPackageName())) {
                    componentName = resolveInfoList.get(i).activityInfo.name;
                    break;
                }
            }
            // If nothing matched, componentName is "" and no notification is shown. The launcher may
            // be an activity-alias, which has no class of its own, so the intent names the component.
            if (componentName.length() == 0) {
                throw new ClassNotFoundException("no launcher activity in " + getPackageName());
            }
            resultIntent = new Intent().setClassName(FirebaseReceiveMsgListenerService.this, componentName);
        } catch (ClassNotFoundException e) {
            // no launcher activity of this package was found
            e.printStackTrace();
            return;
        }

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("sendId", msgId);
        resultIntent.putExtra("message", msg);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent whose extras are overwritten, so a tap opens the activity with the latest
        // sendId and message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
            FirebaseReceiveMsgListenerService.this, 0, resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        );


        // Channels exist from Android O on. The channel id is the launcher class name, the same id
        // passed to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(componentName, componentName,
                NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.canBypassDnd();//可否绕过，请勿打扰模式
            mChannel.enableLights(true);//闪光
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mChannel.setLightColor(Color.RED);//指示灯颜色
            mChannel.canShowBadge();//桌面铭牌
            mChannel.enableVibration(true);//震动
            mChannel.getAudioAttributes();//获取系统通知音效
            mChannel.getGroup();//获取通知渠道组
            mChannel.setBypassDnd(true);//设置可绕过，请勿打扰模式
            mChannel.setVibrationPattern(new long[]{100L, 100L, 200L});//震动的模式
            mChannel.shouldShowLights();//是否会闪光
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(mChannel);
        }


        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id must match the channel created above; older versions ignore it. Posting
        // with id 0 means each new notification replaces the previous one.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
            FirebaseReceiveMsgListenerService.this,componentName)
            .setContentTitle(title).setSmallIcon(AppInfoUtil.getIcon(this))
            .setContentText(msg).setAutoCancel(true).setSound(defaultRingtoneUri)
            .setContentIntent(resultPendingIntent);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0,
            notificationBuilder.build()
        );

        Log.e("TAG", "sendNotification title:" + title + ", msg:" + msg);

    }


    /**
     * Returns true when getRunningAppProcesses lists a process whose name equals the package name,
     * which is the app's default process name. Process importance is not checked, and a null list
     * returns false.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        Log.d("isdk", "FirebaseReceiveMsgListenerService is destroy");
        super.onDestroy();
    }
}
