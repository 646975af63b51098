/*
 * Collects app and platform settings once, at construction. The log flag and mode come from
 * ProviderConfig, the app label and version from PackageManager, and appkey_param from the
 * CYPlatform.json asset parsed into a Param. The init flag starts true, and initFailed clears it
 * when reading or parsing that asset throws. Orientation is kept in a static field that
 * configLandscape sets from an activity and isLandscape reads, so all instances share it.
 */
package com.ixraro.cyisdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixraro.cyisdk.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PlatformConfig {

    /**
     * Static, so every instance returns the same value from getDeviceId.
     */
    public static String deviceId;

    /**
     * True until configLandscape is first called; a later call with any activity changes it for
     * every instance.
     */
    private static boolean landscape = true;

    private String ip;

    public boolean isInit() {
        return init;
    }

    /**
     * Only initFailed sets this to false, and nothing here sets it back to true.
     */
    private boolean init = true;

    public void initFailed() {
        this.init = false;
    }

    public Context getContext() {
        return context;
    }

    private final Context context;

    public JSONObject getPluginParam() {
        return pluginParam;
    }


    private JSONObject pluginParam;

    private final boolean log;

    private final String appName;
    private final String appVersionName;
    private final int appVersionCode;

    private Mode mode;

    private SdkConfig sdkConfig;
    private Param param;
    private Param appkey_param;


    /**
     * ProviderConfig and the PackageManager lookups run before the asset read, so those fields are
     * set even when the asset step fails or returns early.
     */
    public PlatformConfig(Context context) {
        this.context = context;
        ProviderConfig providerConfig = new ProviderConfig(context);
        this.log = providerConfig.isLog();
        Log.d("TAG", "Log = " + log);
        this.mode = providerConfig.getMode();
        this.appName = getApplicationName(context);
        this.appVersionName = getAppVersionName(context);
        this.appVersionCode = getAppVersionCode(context);

        try {
            // The asset is read once, checked for emptiness, then parsed.
            InputStream inputStream = context.getAssets().open("CYPlatform.json");
            String jsonStr = inputStreamToString(inputStream);
            // An empty or whitespace-only file leaves appkey_param null. So does a missing file or
            // a missing key, which also marks the init as failed.
            if(jsonStr.trim().length() == 0){
                LogUtil.e("初始化 获取 CYPlatform.json 数据不存在");
                // This early return leaves init true, so isInit being true does not mean
                // appkey_param was set.
                return;
            }else{
                // Param throws JSONException when any of its nine keys is absent, and the catch
                // below turns that into a failed init.
                appkey_param = new Param(new JSONObject(jsonStr));
            }

        } catch (Exception e) {
            e.printStackTrace();
            initFailed();
        }

    }
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }
    public Param getParam() {
        return param;
    }

    public Param getAppKParam() {
        return appkey_param;
    }
    public boolean isLog() {
        return log;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getIp() {
        return ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Mode getMode() {
        return mode;
    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    public void attemptUpdateIp() {
    }

    /**
     * Only two constants are compared: SCREEN_ORIENTATION_SENSOR_LANDSCAPE gives true, while
     * reverse or user landscape gives false, as does any portrait value.
     */
    public static boolean configLandscape(Activity activity) {
        boolean configValue = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        landscape = configValue;
        return configValue;
    }

    /**
     * @return true if the requested orientation is landscape or sensor landscape
     */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Looks up this package's ApplicationInfo and returns its label from PackageManager, cast to
     * String.
     */
    private static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns "unKnow" when the package lookup throws NameNotFoundException, and otherwise the
     * package's versionName.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "unKnow";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            versionName = "unKnow";
        } else {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    private static int getAppVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;

    }
    /**
     * Reads until EOF in 4096-byte chunks, closes the stream and decodes the bytes as UTF-8.
     */
    private static String inputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length = 0;

        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
            result.write(buffer, 0, length);
        }
        inputStream.close();

        return new String(result.toByteArray(), "utf-8");// charset.utf-8
    }
}
