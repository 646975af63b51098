/*
 * Manages the SDK's device identifiers, the rate-prompt counters, Play Store links, URL opening
 * and the server version check. Device ids live in the DEVICE_ID preferences file. initDeviceId
 * fetches the advertising id on a worker thread. It falls back to the Android ID or a random UUID,
 * and saves the result under GOOGLEADDEVICEID, which getMBIDeviceId and getRegDeviceId read
 * afterwards, so init must finish first. The _old methods build a guid from the MAC address plus a
 * UUID, mirror it into a file under Sys_data through getUuid_old, and cache it in static fields.
 * Every dialog and activity launch is posted to the main looper, so these methods can be called
 * from any thread.
 */
package com.ixraro.cyisdk.core.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the cached fields below are shared by every caller in the process.
 */
public class SystemUtils {

    public static final String SDK_VERSION = "1.1.4_four";

    /**
     * Holds two int counters that the rate dialog's buttons increment and getRateTimes reads back.
     */
    private static String SP_FILE_RATE_NAME = "RATE_TIMES";
    private static String SP_KEY_RATEOK      = "RATEOK";
    private static String SP_KEY_RATECANCEL = "RATECANCEL";
    /**
     * Key values accepted by getRateTimes: 1 selects the "rate" counter, and KEY_RATECANCEL keeps
     * the int default 0 and selects the "cancel" counter.
     */
    private static int KEY_RATEOK = 1;
    private static int KEY_RATECANCEL;

    /**
     * Single preferences file for every id key below: GOOGLEADDEVICEID is the main device id,
     * GOOGLEADID the raw advertising id, REGDEVICEID the registration id, and UUID/GUID feed
     * getDeviceId_old.
     */
    private static String SP_FILE_NAME = "DEVICE_ID";
    private static String SP_KEY_UUID = "UUID";
    private static String SP_KEY_GUID = "GUID";
    private static String SP_KEY_GOOGLEADID = "GOOGLEADID";
    private static String SP_KEY_GOOGLEADDEVICEID = "GOOGLEADDEVICEID";
    private static String SP_KEY_MBIUUID = "MBIUUID";
    private static String SP_KEY_REGDEVICEID = "REGDEVICEID";

    /**
     * In-memory caches for getDeviceId_old and getRegDeviceId_old; an empty string means nothing
     * is cached yet.
     */
    private static String deviceIdInfo = "";
    private static String regDeviceIdInfo = "";

    /**
     * Set by getDeviceId_old to true when the guid file reads empty; the cached deviceIdInfo is
     * returned only while this is false.
     */
    private static boolean isGuidNull = true;

    /**
     * Recursion depth counter for getUUIDForThree_old; each return path resets it to 0.
     */
    private static int UUID_TIMES;

    /**
     * Returns the stored device id, or a fresh random UUID plus "-deviceId" when none is stored;
     * that fallback is not saved, so each call before init yields a different value.
     */
    public static String getGoogleAdId(Context context){
        String deviceId = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
            .getString(SP_KEY_GOOGLEADDEVICEID, "");
        if(!StringUtils.isEmpty(deviceId)){
            return deviceId;
        }
        deviceId = UUID.randomUUID().toString()+"-deviceId";
        return deviceId;
    }

    /**
     * Returns the advertising id saved by initGoogleAdId, or "" if that lookup never succeeded; it
     * differs from the device id whenever initDeviceId used a fallback.
     */
    public static String getGoogleAdIdTrue(Context context){
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
            .getString(SP_KEY_GOOGLEADID, "");
    }

    /**
     * 获取设备唯一标示
     */
    public static String getDeviceId(Context context) {
        return getMBIDeviceId(context);
    }

    /**
     * Returns the id stored by initDeviceId, or "" with an error log when nothing is stored yet;
     * any exception also yields "".
     */
    public static String getMBIDeviceId(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            String deviceId = pref.getString(SP_KEY_GOOGLEADDEVICEID,"");
            LogUtil.d("getMBIDeviceId:"+ pref.getString(SP_KEY_GOOGLEADDEVICEID,""));
            if(!StringUtils.isEmpty(deviceId)){
                return deviceId;
            }
            LogUtil.e("CYISDK Error: Please init first!!!");
        } catch (Exception e){
        }
        return "";
    }

    /**
     * 获取SDK注册使用的设备唯一ID
     */
    public static String getRegDeviceId(Context context, boolean forceCreate) {
        // The registration id is the device id plus "@" plus a random UUID, e.g. device id "D"
        // gives "D@<uuid>"; with no device id stored it starts with "@".
        SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        LogUtil.d("getRegDeviceId:"+pref.getString(SP_KEY_GOOGLEADDEVICEID,""));
        // forceCreate always replaces the stored registration id, so the earlier one is lost.
        if (forceCreate) {
            String regDeviceId = pref.getString(SP_KEY_GOOGLEADDEVICEID,"") + "@" + UUID.randomUUID().toString();
            SharedPreferences.Editor sp = pref.edit();
            sp.putString(SP_KEY_REGDEVICEID, regDeviceId);
            // commit writes synchronously, so the new id is on disk before it is returned.
            sp.commit();
            return regDeviceId;
        } else {
            // Without forceCreate a new id is generated only when none is stored; otherwise the
            // saved one is reused unchanged.
            if(StringUtils.isEmpty(pref.getString(SP_KEY_REGDEVICEID,""))){
                String regDeviceId = pref.getString(SP_KEY_GOOGLEADDEVICEID,"") + "@" + UUID.randomUUID().toString();
                SharedPreferences.Editor sp = pref.edit();
                sp.putString(SP_KEY_REGDEVICEID, regDeviceId);
                sp.commit();
                return regDeviceId;
            }
            String savedId = pref.getString(SP_KEY_REGDEVICEID, "");
            if (!StringUtils.isEmpty(savedId)) {
                return savedId;
            }
        }
        LogUtil.e("getRegDeviceId is null , please init again!");
        return "";
    }

    /**
     * The advertising id lookup blocks, so it runs on a new thread; onSuccess and onError are
     * called on that worker thread, not the caller's.
     */
    public static void initGoogleAdId(final Context context, final ISDKCallback<String> callback){
        // A one-element array lets the anonymous Runnable assign to a captured final local.
        final String[] googleAdId = {""};
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    googleAdId[0] = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();

                    SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp = pref.edit();
                    // The raw advertising id is saved before onSuccess, so getGoogleAdIdTrue sees
                    // it as soon as the callback runs.
                    sp.putString(SP_KEY_GOOGLEADID, googleAdId[0]);
                    sp.commit();

                    callback.onSuccess(googleAdId[0]);
                } catch (IOException e) {
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,e.getMessage()));
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,e.getMessage()));
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,e.getMessage()));
                }
            }
        });
        th.start();
    }


    /**
     * Both paths report success with a fixed message, not the id; callers read the id afterwards
     * through getMBIDeviceId. The callbacks run on initGoogleAdId's worker thread.
     */
    public static void initDeviceId(final Context context, final ISDKCallback<String> callback){

        SystemUtils.initGoogleAdId(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                String deviceId = pref.getString(SP_KEY_GOOGLEADDEVICEID,"");
                // An already stored id wins, so the device id stays the same across later inits
                // even if the advertising id changes.
                if(!StringUtils.isEmpty(deviceId)){
                    callback.onSuccess("deviveId is ok.");
                }else {
                    SharedPreferences.Editor sp = pref.edit();
                    sp.putString(SP_KEY_GOOGLEADDEVICEID, data);
                    sp.commit();
                    callback.onSuccess("deviveId is ok.");
                }
            }

            @Override
            public void onError(ISDKException exception) {
                // Fallback order is the Android ID, then a random UUID with a "-uuid" suffix.
                String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if(StringUtils.isEmpty(deviceId)){
                    deviceId = UUID.randomUUID().toString()+"-uuid";
                }
                if(StringUtils.isEmpty(deviceId)){
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_INITDEVICEID,"deviceId is null."));
                }else{
                    SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp = pref.edit();
                    // This path writes unconditionally, replacing any id an earlier init stored.
                    sp.putString(SP_KEY_GOOGLEADDEVICEID, deviceId);
                    sp.commit();
                    LogUtil.d("isAdvertisingIdProviderAvailable = false, user old version id:"+pref.getString(SP_KEY_GOOGLEADDEVICEID,""));
                    LogUtil.d("isAdvertisingIdProviderAvailable = false, user old version id:"+pref.getString(SP_KEY_GOOGLEADID,""));
                    callback.onSuccess("deviceId is ok");
                }
            }
        });


    }

    /**
     * Returns at once on the caller's thread when an id is stored. Otherwise a worker thread tries
     * the advertising id, then the Android ID, then a bare random UUID, and stores the first
     * non-empty one.
     */
    public static void initDeviceId_old(final Context context, final ISDKCallback<String> callback){

        SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = pref.getString(SP_KEY_GOOGLEADDEVICEID,"");
        if(!StringUtils.isEmpty(deviceId)){
            callback.onSuccess("deviveId is ok.");
            return;
        }

        final String[] googleAdId = {""};
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed lookup leaves the slot at "", so the fallbacks below take over.
                    googleAdId[0] = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                if(StringUtils.isEmpty(googleAdId[0])){
                    googleAdId[0] = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                if(StringUtils.isEmpty(googleAdId[0])){
                    googleAdId[0] = UUID.randomUUID().toString();
                }
                if(StringUtils.isEmpty(googleAdId[0])){
                    callback.onError(new ISDKException(89996,"deviceId is null."));
                }else{
                    SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp = pref.edit();
                    sp.putString(SP_KEY_GOOGLEADDEVICEID, googleAdId[0]);
                    sp.commit();
                    LogUtil.d("initDeviceId:"+pref.getString(SP_KEY_GOOGLEADDEVICEID,""));

                    callback.onSuccess("deviceId is ok");
                }
            }
        });
        th.start();
    }

    /**
     * 获取注册设备ID：优先内存缓存，其次 SP，再次文件，否则重新生成
     */
    public static String getRegDeviceId_old(Context context, boolean forceCreate) {
        // The preference copy and the file copy, named appKey + ".uuid", are kept in step: a
        // preference value is copied to an empty file, and a file value is copied back into
        // preferences.
        String appKey = AppInfoUtil.getAppKey();
        SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, context.MODE_PRIVATE);
        if (!forceCreate) {
            // 内存中已有则直接返回
            if (!StringUtils.isEmpty(regDeviceIdInfo)) {
                return regDeviceIdInfo;
            }

            String spRegDeviceID = pref.getString(SP_KEY_REGDEVICEID, "");
            // Reading with default "" creates the file empty when it is missing; readLine then
            // returns null for it.
            String sdRegDeviceID = getUuid_old(context,appKey+".uuid", "", false);

            if (!StringUtils.isEmpty(spRegDeviceID)) {
                if (StringUtils.isEmpty(sdRegDeviceID)) {
                    // Restores the file copy from preferences when only the file was lost.
                    getUuid_old(context, appKey + ".uuid", spRegDeviceID, true);
                }
                regDeviceIdInfo = spRegDeviceID;
                return regDeviceIdInfo;
            } else if (!StringUtils.isEmpty(sdRegDeviceID)) {
                SharedPreferences.Editor sp = pref.edit();
                sp.putString(SP_KEY_REGDEVICEID, sdRegDeviceID);
                sp.commit();
                regDeviceIdInfo = sdRegDeviceID;
                return regDeviceIdInfo;
            }
        }

            // Reached when forceCreate is set or both stores are empty; the new id is guid + "@" +
            // a fresh UUID, e.g. "G@<uuid>".
            StringBuilder id = new StringBuilder();
            String deviceId = getDeviceId_old(context);
            if (!StringUtils.isEmpty(deviceId)) {
                id.append(deviceId);
                id.append("@" + getDeviceId_old(context, DEVICE_TYPE.UUID));
                SharedPreferences.Editor sp = pref.edit();
                sp.putString(SP_KEY_REGDEVICEID, id.toString());
                sp.commit();
                // The file is rewritten after preferences, so both hold the same new id.
                getUuid_old(context,appKey+".uuid",id.toString(),true);
                regDeviceIdInfo = id.toString();
                return regDeviceIdInfo;
            } else {
                // An empty guid from getDeviceId_old gives null here, not "".
                return null;
            }
    }



    /**
     * 获取 guid：
     * 有 guid =====》返回 guid，并同步写入文件
     * 无 guid，有 uuid =====》由 uuid 生成 guid
     * 都没有 =====》取文件中已保存的 guid，否则重新生成
     */

    public static String getDeviceId_old(Context context) {
        // 内存中有 guid 且文件中也有值时直接返回
        if (!StringUtils.isEmpty(deviceIdInfo) && !isGuidNull) {
            return deviceIdInfo;
        }

        // Reading with "" creates an empty guid file when absent; isGuidNull records whether the
        // file had content before this call.
        String filename = "guid.cyisdk";
        if (StringUtils.isEmpty(getUuid_old(context, filename, "", false))) {
            isGuidNull = true;
        } else {
            isGuidNull = false;
        }

        StringBuilder id = new StringBuilder();
        try {
            SharedPreferences pref = context.getSharedPreferences(SP_FILE_NAME, context.MODE_PRIVATE);
            String sdUuidID = pref.getString(SP_KEY_UUID, "");
            String guidID = pref.getString(SP_KEY_GUID, "");
            // Comes from the typed overload: "" when the Wi-Fi lookup throws, and the text "null"
            // when the platform returns null, since StringBuilder appends null that way.
            String macAddress = getDeviceId_old(context, DEVICE_TYPE.MAC);

            if (StringUtils.isEmpty(guidID)) {
                /**
                 * 规则3  存在uuid 不存在guid
                 */
                if (!StringUtils.isEmpty(sdUuidID)) {
                    // 36 is the length of a UUID string, so an id of at most that length gets the
                    // MAC prefixed; longer ids are used as they are. Example: a 17-char MAC plus a
                    // 36-char UUID gives 53 chars.
                    if (sdUuidID.length() <= 36) {
                        if (!StringUtils.isEmpty(macAddress)) {
                            id.append(macAddress);
                        }
                        id.append(sdUuidID);
                        sdUuidID = id.toString();
                    }

                    // Reading with sdUuidID as the default creates the file with it when absent;
                    // the file is rewritten only when it holds something else.
                    String uuid = getUuid_old(context, filename, sdUuidID, false);
                    if (StringUtils.isEmpty(uuid) || !uuid.equals(sdUuidID)) {
                        String newUuid = getUuid_old(context, filename, sdUuidID, true);
                        if (StringUtils.isEmpty(newUuid) || !newUuid.equals(sdUuidID)) {
                            LogUtil.d("save guid to SD-card failed!");
                        }
                    }

                    // Storing GUID makes later calls take the "has guid" branch below.
                    SharedPreferences.Editor sp = pref.edit();
                    sp.putString(SP_KEY_GUID, sdUuidID);
                    sp.commit();

                    deviceIdInfo = sdUuidID;
                    return sdUuidID;
                }

                /**
                 * 无guid 无uuid，文件中有 guid 则使用文件中的值
                 */
                String fileGuid = getUuid_old(context, filename, "", false);
                // Used when preferences hold neither key but the file survives, such as when
                // preferences were cleared but the file remains.
                if (!StringUtils.isEmpty(fileGuid)) {
                    if (fileGuid.length() <= 36) {
                        if (!StringUtils.isEmpty(macAddress)) {
                            id.append(macAddress);
                        }
                        id.append(fileGuid);
                        fileGuid = id.toString();
                        // Only a newly prefixed value is written back; a longer file value is left
                        // untouched.
                        String newUuid = getUuid_old(context, filename, fileGuid, true);
                        if (StringUtils.isEmpty(newUuid) || !newUuid.equals(fileGuid)) {
                            LogUtil.d("save guid to SD-card failed!");
                        }
                    }

                    SharedPreferences.Editor sp = pref.edit();
                    sp.putString(SP_KEY_GUID, fileGuid);
                    sp.commit();

                    deviceIdInfo = fileGuid;
                    return fileGuid;
                }

                /**
                 * 规则2 无guid 无uuid --- 生成新的 guid，写入文件时重试
                 */
                if (!StringUtils.isEmpty(macAddress)) {
                    id.append(macAddress);
                }
                // The new guid is the MAC text followed by a random UUID.
                id.append(getDeviceId_old(context, DEVICE_TYPE.UUID));
                LogUtil.d(" deviceID guid: " + id.toString());

                // A failed file write is only logged; preferences and the cache still get the id.
                String deviceIDs = getUUIDForThree_old(context,id.toString());

                if (StringUtils.isEmpty(deviceIDs)) {
                    LogUtil.d("save guid to SD-card failed!");
                }


                LogUtil.d("deviceID uuid after save: " + id.toString());

                SharedPreferences.Editor sp = pref.edit();
                sp.putString(SP_KEY_GUID, id.toString());
                sp.commit();

                // Assigns the cache and returns it in one expression.
                return deviceIdInfo = id.toString();
            } else {
                /**
                 * 规则1 有guid
                 */
                String uuid = getUuid_old(context,filename,guidID,false);
                // Preferences win here: the file is overwritten whenever its first line differs
                // from the stored guid.
                if(uuid == null || !uuid.equals(guidID)){
                    String newUuid = getUuid_old(context,filename,guidID,true);
                    if (StringUtils.isEmpty(newUuid) || !newUuid.equals(guidID)) {
                        LogUtil.d("save guid to SD-card failed!");
                    }
                }
                LogUtil.d("return guid: " + guidID);
                deviceIdInfo = guidID;
                return guidID;
            }
        } catch (Exception e) {
            // Errors are logged, and the method falls through to return whatever id had been built
            // so far, possibly "".
            LogUtil.e(e);
        }
        LogUtil.d("return deviceId: " + id.toString());
        // This partial value is cached as well, so later calls may return it.
        return deviceIdInfo = id.toString();
    }

    private static int MAX_TIME = 2;
    /**
     * Writes id to the guid file and reads it back, up to MAX_TIME extra times while it reads
     * empty. Any empty first read returns null even if a retry succeeds.
     */
    private static String getUUIDForThree_old(Context context, String id){
        String filename = "guid.cyisdk";
        String deviceIDs = getUuid_old(context, filename, id, true);
        if(StringUtils.isEmpty(deviceIDs)){
            // Post-increment compares the old value: with MAX_TIME 2, depths 0 and 1 recurse and
            // depth 2 stops, so the file is written at most three times in all.
            if(UUID_TIMES++ < MAX_TIME){
                getUUIDForThree_old(context,id);
                UUID_TIMES = 0;
                return null;
            }
            UUID_TIMES = 0;
            return null;
        }
        UUID_TIMES = 0;
        return id;
    }

    /**
     * Selects the source read by getDeviceId_old(Context, DEVICE_TYPE).
     */
    public enum DEVICE_TYPE {
        MAC,
        IMEI,
        SN,
        ANDROIDID,
        UUID
    }

    /**
     * Returns "" for IMEI and whenever a lookup throws; each UUID request yields a new value.
     */
    public static String getDeviceId_old(Context context, DEVICE_TYPE type) {
        LogUtil.d("getDeviceId");

        StringBuilder id = new StringBuilder();
        try {
            switch (type) {
                case MAC:
                    WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wiinfo = wManager.getConnectionInfo();
                    // A null MAC is appended as the text "null".
                    id.append(wiinfo.getMacAddress());
                    break;
                case IMEI:
                    // IMEI 不采集，返回空
                    break;
                case SN:
                    id.append(Build.SERIAL);
                    break;
                case ANDROIDID:
                    id.append(Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
                    break;
                case UUID:
                    id.append(java.util.UUID.randomUUID().toString());
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return id.toString();
    }


    /**
     * The dialog is built on the main looper, so callers on worker threads can use it. It cannot
     * be cancelled, so only OK dismisses it, and the context must be able to show windows, such as
     * an Activity.
     */
    public static void showSystemDialog(final Context context, final String message, final DialogInterface.OnClickListener listener) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton("OK", listener);
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    /**
     * 获取设备语言
     */
    public static String getDeviceLanguage() {

        // Lower-cases the default locale's string form, e.g. "en_US" becomes "en_us".
        final String localeString = Locale.getDefault().toString();
        return localeString.toLowerCase();
    }


    /**
     * getRawOffset ignores daylight saving, and integer division drops partial hours: +5:30
     * (19800000 ms) gives "GMT+5", -3:30 gives "GMT-3", and zero gives "GMT+0".
     */
    public static String getDeviceTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int rawOffset = tz.getRawOffset();
        rawOffset = rawOffset / (1000 * 60 * 60);

        if (rawOffset >= 0) {
            return "GMT+" + rawOffset;
        } else {
            return "GMT" + rawOffset;
        }
    }

    public static String getDeviceSystem() {
        // Keeps at most three characters: "4.4.2" becomes "4.4", "12.1" becomes "12." and "10"
        // stays "10".
        String systemVersion = Build.VERSION.RELEASE;
        if (systemVersion != null && systemVersion.length() > 3) {
            systemVersion = systemVersion.substring(0, 3);
        }
        return systemVersion;
    }

    /**
     * Get the current day of the month.
     */
    public static int getDate() {
        // Uses the default time zone; the result ranges from 1 to 31.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }


    /**
     * Returns the market: URI when some installed app can handle it, otherwise the web URL; both
     * carry this app's package name.
     */
    public static String getGooglePlayStoreUrl(Context context){
        String packageName = context.getApplicationInfo().packageName;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (goToMarket.resolveActivity(packageManager) != null) {
            return "market://details?id=" + packageName;
        }else{
            return "https://play.google.com/store/apps/details?id=" + packageName;
        }
    }

    /**
     * Builds the URL and starts the view activity on the main looper, using the given context to
     * launch it.
     */
    public static void showGooglePlayStoreWithoutDialog(final Context context){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String url = getGooglePlayStoreUrl(context);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    /**
     * A non-cancelable rate prompt. Yes opens the store and increments RATEOK; No only increments
     * RATECANCEL. getRateTimes reads both counts.
     */
    public static void showGooglePlayStoreWithDialog(final Context context){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(ResourcesUtil.getString("isdk_core_google_play_content"));
                builder.setPositiveButton(ResourcesUtil.getString("isdk_core_google_play_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the store is itself posted, so it runs after this click handler
                        // has saved the count.
                        showGooglePlayStoreWithoutDialog(context);
                        SharedPreferences pref = context.getSharedPreferences(SP_FILE_RATE_NAME, Context.MODE_PRIVATE);
                        // Read-increment-commit, e.g. a stored 2 becomes 3; a missing key counts
                        // as 0.
                        int times = pref.getInt(SP_KEY_RATEOK,0) + 1;
                        SharedPreferences.Editor sp = pref.edit();
                        sp.putInt(SP_KEY_RATEOK, times);
                        sp.commit();
                    }
                });
                builder.setNeutralButton(ResourcesUtil.getString("isdk_core_google_play_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences pref = context.getSharedPreferences(SP_FILE_RATE_NAME, Context.MODE_PRIVATE);
                        int times = pref.getInt(SP_KEY_RATECANCEL,0) + 1;
                        SharedPreferences.Editor sp = pref.edit();
                        sp.putInt(SP_KEY_RATECANCEL, times);
                        sp.commit();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }


    /**
     * Any key other than KEY_RATEOK or KEY_RATECANCEL returns 0.
     */
    public static int getRateTimes(Context context, int key){
        // Key 1 reads the RATEOK count and key 0 the RATECANCEL count; counters never written read
        // as 0.
        SharedPreferences pref = context.getSharedPreferences(SP_FILE_RATE_NAME, Context.MODE_PRIVATE);
        int times = 0;
        if(key == KEY_RATEOK){
            times = pref.getInt(SP_KEY_RATEOK,0);
        }else if(key == KEY_RATECANCEL){
            times = pref.getInt(SP_KEY_RATECANCEL,0);
        }
        return times;
    }
    /**
     * Returns without doing anything for null, "", a single space, or any url beginning with
     * "https"; other urls, such as market: or http: ones, are opened with ACTION_VIEW on the main
     * looper.
     */
    public static void openUrl(final Context context, final String url){
        LogUtil.d("url: "+url);
        if(url == null || url.equals("") || url.equals(" ")){
            return;
        }

        if(url.startsWith("https")){
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    /**
     * With isWebPage true only empty urls are skipped, so https pages open; with false, urls
     * beginning with "https" are skipped, as in the two-argument overload.
     */
    public static void openUrl(final Context context, final String url, boolean isWebPage){
        LogUtil.d("url: "+url);
        if(isWebPage){
            if(StringUtils.isEmpty(url)){
                return;
            }
        }else {
            if(StringUtils.isEmpty(url)){
                return;
            }

            if(url.startsWith("https")){
                return;
            }
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    /**
     * The base directory is the external storage root when write permission is granted and media
     * is mounted, otherwise the app's files dir; both get "/Sys_data/" appended, so a value
     * written in one root is not seen in the other. replace chooses write-then-read over
     * read-or-create.
     */
    public static String getUuid_old(Context act, String filename, String value, boolean replace) {
        String dir = "";
        LogUtil.d("getUuid_old sd-card permission："+InitUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        LogUtil.d("getUuid_old sd-card permission："+Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
        if (InitUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            dir = act.getFilesDir().getAbsolutePath();
        }

        dir = dir.concat("/Sys_data/");
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // The mkdirs result is not checked; if the directory is missing, file creation in the
            // helpers throws and they return "".
            dirFile.mkdirs();
        }
        String fileid = dir.concat(filename);
        // Either helper returns only the file's first line.
        return replace ? reWriteISDKFile(fileid, value) : getGuidFromFile(fileid, value);
    }

    /**
     * Creates the file with guid only when it is absent, so existing content wins over guid.
     * Returns the first line: "" on any exception, and null when the file is empty.
     */
    public static String getGuidFromFile(String path, String guid) {
        File file;
        BufferedReader read = null;
        BufferedWriter writer = null;
        String line = "";
        try {
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
                writer = new BufferedWriter(new FileWriter(file));
                // With guid "" the new file is empty, so the readLine below returns null.
                writer.write(guid);
                writer.close();
            }
            read = new BufferedReader(new FileReader(file));
            line = read.readLine();
            read.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These streams may already be closed; closing them again here has no effect.
            try {
                if (read != null) {
                    read.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    /**
     * Deletes and recreates the file with guid, then reads it back so callers can compare the
     * result with what they wrote; "" on any exception.
     */
    public static String reWriteISDKFile(String path, String guid) {
        File file;
        BufferedReader read = null;
        BufferedWriter writer = null;
        String line = "";
        try {
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            // If the delete failed the file still exists, the write is skipped and the old content
            // is read back, which callers see as a mismatch.
            if (!file.exists()) {
                file.createNewFile();
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(guid);
                writer.close();
            }
            read = new BufferedReader(new FileReader(file));
            line = read.readLine();
            read.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (read != null) {
                    read.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    /**
     * Sends a GET to the billing base URL with the app's version name and channel ID. A non-null
     * body triggers onSuccess, then an update dialog; a null body, an exception or an HTTP failure
     * triggers onError with code 1010.
     */
    public static void getNewVersion(Context context,ISDKCallback isdkCallback) {
        RequestParams params = new RequestParams();
        LogUtil.d("versionName:" + AppInfoUtil.getVersionName(context));
        params.put("app_version", AppInfoUtil.getVersionName(context));
        HttpUtil.get(context, AppInfoUtil.getUrlBilling() + "/cyou/version/getNewVersion.json", AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                LogUtil.d("Get NewVersion form server post:onStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.d("Get NewVersion form server post:onSuccess");
                try {
                    if(responseBody != null){
                        // onSuccess fires before the body is parsed, so it does not tell callers
                        // whether a dialog will appear.
                        isdkCallback.onSuccess("");
                        // Decodes the body with the platform default charset, which is UTF-8 on
                        // Android.
                        String content = new String(responseBody);
                        LogUtil.d("onSuccess:content:"+content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            LogUtil.d("update_level is " + jsonObject.getInt("update_level"));
                            // Needs download_url, update_title, update_description and
                            // update_level; if any is missing, the JSONException is only logged
                            // and no dialog shows.
                            showDialog(context, jsonObject.getString("download_url"), jsonObject.getString("update_title"), jsonObject.getString("update_description"), jsonObject.getInt("update_level"));
                        } catch (JSONException e) {
                            LogUtil.d("get new version error");
                        }
                    }else {
                        isdkCallback.onError(new ISDKException(1010, "getNewVersionError"));
                        LogUtil.d("get new version error");
                    }
                }catch (Exception ex){
                    isdkCallback.onError(new ISDKException(1010, "getNewVersionError"));
                    LogUtil.d("get new version error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.d("Get NewVersion form server post:onFailure");
                isdkCallback.onError(new ISDKException(1010, "getNewVersionFailure"));
                if (responseBody != null) {
                    String content = new String(responseBody);
                    LogUtil.d("get new version error");
                } else {
                    LogUtil.d("ResponseBody is null.");
                    LogUtil.d("get new version error");
                }
            }

        });


    }

    /**
     * update_level (0 表示不更新)
     */
    public static void showDialog(final Context context, final String url, final String title, final String msg, final int updateLevel) {

        // Level 0 shows nothing. Level 1, or any negative level, adds a Cancel button. Level 2 or
        // above shows only OK, and since the dialog is non-cancelable, OK is the only way out.
        if(0 == updateLevel){
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isWebPage true lets https download links open.
                        openUrl(context, url, true);
                    }
                });
                if (updateLevel < 2) {
                    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.create().show();
            }
        });

    }

}
