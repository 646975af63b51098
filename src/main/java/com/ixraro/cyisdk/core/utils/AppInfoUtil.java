/*
 * Loads and serves app configuration for the SDK. init must run first: it keeps the application
 * context, parses the bundled CYPlatform.json asset into a Param, and takes the release type and
 * log flag from ProviderConfig. The static getters then read that shared state. Param-backed
 * getters return an empty string until parsing succeeds, and the billing and user URL getters fall
 * back to built-in hosts chosen by the release type.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.ProviderConfig;
import com.ixraro.cyisdk.core.constant.AppInfoConstants;
import com.ixraro.cyisdk.core.constant.HttpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 描述：get相关配置信息
 */
public class AppInfoUtil {
    /**
     * Holds "1" or "0" after init and null before it, so LogUtil stays silent until init runs.
     */
    private static String debugMode; // 0:平常模式 1:调试模式
    /**
     * Holds one of the AppInfoConstants types after init, and 0 (the production type) before it.
     */
    private static int    releaseType;
    private static Context applicationContext = null;
    private static Param param = null;


    public static int getReleaseType() {
        return releaseType;
    }

    public synchronized static void init(Context context) {
        applicationContext = context.getApplicationContext();
        try {
            // If the asset is missing or is not valid JSON, param keeps its earlier value (null on
            // the first run), and the Param getters below return "".
            param = new Param(new JSONObject(inputStreamToString(context.getAssets().open("CYPlatform.json"))));
        } catch (Exception e) {
            Log.e("Init", "InitUtil init:CYPlatform.json error:" + e.toString());
            e.printStackTrace();
        }

        //从配置中获取环境类型
        ProviderConfig providerConfig = new ProviderConfig(context);
        // This runs even when the asset fails, so the release type and debug flag are still set.
        // getMode().getCode() supplies the int compared with the AppInfoConstants types.
        releaseType = providerConfig.getMode().getCode();
        debugMode = providerConfig.isLog() ? "1" : "0";
        Log.e("Init", "InitUtil init:releaseType:" + releaseType + " ,debugMode:" + debugMode);
    }

    /**
     * Follows the same steps as init(Context). RELEASE_TYPE is read from the bundle inside the try
     * block, and the provider config is applied after it.
     */
    public synchronized static void init(Context context, Bundle bundle) {

        applicationContext = context.getApplicationContext();
        try {
            param = new Param(new JSONObject(inputStreamToString(context.getAssets().open("CYPlatform.json"))));
            releaseType = bundle.getInt(AppInfoConstants.RELEASE_TYPE, AppInfoConstants.PRODUCTION_TYPE); //判断环境类型，默认为生产环境
        } catch (Exception e) {
            Log.e("Init", "InitUtil init:CYPlatform.json error:" + e.toString());
            e.printStackTrace();
        }

        //从配置中获取环境类型
        ProviderConfig providerConfig = new ProviderConfig(context);
        releaseType = providerConfig.getMode().getCode();
        debugMode = providerConfig.isLog() ? "1" : "0";
        Log.e("Init", "InitUtil init:releaseType:" + releaseType + " ,debugMode:" + debugMode);

    }

    /**
     * 描述：获取渠道参数
     */
    public static String getChannel() {

        // Returns "" rather than null when config parsing failed or init has not run.
        return param != null ? param.getChannelId() : "";
    }

    public static String getCmbiChannelId() {

        return param != null ? param.getCmbiChannelId() : "";
    }
    public static String getDebugMode() {
        return debugMode;
    }

    /**
     * 描述：获取appID
     */
    public static String getAppId() {
        // Unlike the other getters, this logs an error before returning "" when no config is
        // loaded.
        if (param != null) {
            return param.getAppId();
        } else {
            Log.e("Init","init exception appId is null.");
        }
        return "";
    }

    public static String getBIAppKey() {
        return param != null ? param.getBIAppKey() : "";
    }

    /**
     * 描述：获取appKey
     */
    public static String getAppKey() {

        return param != null ? param.getAppKey() : "";
    }

    /**
     * 描述：获取appSecret
     */
    public static String getAppSecret() {
        return param != null ? param.getAppSecret() : "";
    }

    /**
     * 描述：获取充值地址，未配置时按环境类型返回默认地址
     */
    public static String getUrlBilling() {
        // A non-empty configured billing host wins, e.g. a host H gives H + "/billing". A null or
        // "" host falls through to the release-type switch.
        if (param != null && param.getBilling_url() != null && !param.getBilling_url().equals("")) {
            return param.getBilling_url() + HttpConstants.URL_PROD_BILLING;
        }
        // Beta and alpha share the test host, while production and any unknown code use the
        // production host. Example: releaseType 1 yields the test host followed by "/billing".
        switch (releaseType) {
            case AppInfoConstants.PRODUCTION_TYPE:
                return "https://billing.vendor.example" + HttpConstants.URL_PROD_BILLING;
            case AppInfoConstants.BETA_TYPE:
            case AppInfoConstants.ALPHA_TYPE:
                return "https://billing-test.vendor.example" + HttpConstants.URL_PROD_BILLING;
            default:
                return "https://billing.vendor.example" + HttpConstants.URL_PROD_BILLING;
        }
    }

    public static String getUrlAccount() {
        return  "";
    }

    public static String getUrlUser() {
        // Makes the same choice as getUrlBilling, but uses the configured account host and the
        // suffix "/foreign".
        if (param != null && param.getAccount_url() != null && !param.getAccount_url().equals("")) {
            return param.getAccount_url() + "/foreign";
        }
        switch (releaseType) {
            case AppInfoConstants.PRODUCTION_TYPE:
               return "https://user.vendor.example" + "/foreign";
            case AppInfoConstants.BETA_TYPE:
            case AppInfoConstants.ALPHA_TYPE:
              return "https://user-test.vendor.example" + "/foreign";
            default:
               return "https://user.vendor.example" + "/foreign";
        }
    }

    public static String getChannelID() {
        if (param != null)
            return param.getChannelId();
        return "";
    }


    public static String getMBIUrl() {
        if (param != null)
            return param.getBIupload_url();
        return "";
    }

    public static String getMediaChannelID() {

        // Returns the same Param value as getCmbiChannelId. signParams sends it as the
        // media_channel_id header.
        return param != null ? param.getCmbiChannelId() : "";
    }


    /**
     * 描述：获取meta源数据
     */
    public static String getMetaData(String key) {
        // Starts as "", so a missing key or an absent meta-data bundle returns an empty string.
        String data = "";
        // Uses the context stored by init, so calling this before init throws a
        // NullPointerException.
        PackageManager packageManager = applicationContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null && applicationInfo.metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data into text, e.g. an integer entry 5
                // becomes "5".
                data = String.valueOf(applicationInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
        return data;
    }

    /**
     * 描述：获取图标资源
     */
    public static int getIcon(Context context) {
        int icon = 0;
        ApplicationInfo info = context.getApplicationInfo();
        if (null != info) {
            icon = info.icon;
        }
        return icon;
    }

    /**
     * 描述：获取app的VersionCode
     */
    public static int getVersionCode(Context mContext) {
        // Stays 0 when the package lookup fails.
        int VersionCode = 0;
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            VersionCode = pinfo.versionCode;
            return VersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return VersionCode;
    }

    /**
     * 描述：获取app的VersionName
     */
    public static String getVersionName(Context mContext) {
        // Stays "0" when the package lookup fails.
        String VersionName = "0";
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            VersionName = pinfo.versionName;
            return VersionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return VersionName;
    }

    /**
     * Reads the push registration URL from manifest meta-data, or returns "" when it is not
     * declared.
     */
    public static String getRegistPushUrl() {
        return AppInfoUtil.getMetaData(AppInfoConstants.APP_INFO_URL_REGIST_PUSH);
    }

    public static String getReplyPushUrl() {
        return AppInfoUtil.getMetaData(AppInfoConstants.APP_INFO_URL_REPLY_PUSH);
    }

    public static String getBannerUrl() {
        return AppInfoUtil.getMetaData(AppInfoConstants.APP_INFO_URL_GET_BANNER);
    }


    /**
     * Copies the stream into memory in 4 KB chunks, closes it, then decodes the whole buffer as
     * UTF-8 at once, so multi-byte characters split across chunks stay intact.
     */
    private static String inputStreamToString(InputStream isSource) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024*4];
        int length;
        while ((length = isSource.read(bytes,0,bytes.length))!=-1) {
           baos.write(bytes,0,length);
        }
        isSource.close();
        return new String(baos.toByteArray(),"utf-8");

    }


}
