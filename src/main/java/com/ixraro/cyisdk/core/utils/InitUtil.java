/*
 * Coordinates SDK startup. init loads AppInfoUtil, then ResourcesUtil, stores the context used for
 * permission checks and toasts, and sets the finished flag that CheckUtil reads. The listener
 * variant runs the plain init and then starts device ID setup.
 */
package com.ixraro.cyisdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.Param;

public class InitUtil {
    private static Context initContext;
    /**
     * Set only by init. CheckUtil reads it to skip repeat initialization.
     */
    private static boolean initFinished = false;
    static Param param = null;

    public static boolean isInitFinished() {
        return initFinished;
    }

    /**
     * 描述：初始化
     */
    public synchronized static void init(Context context) {
        AppInfoUtil.init(context);
        ResourcesUtil.init(context);
        InitUtil.initContext = context;
        // Marks completion only for a non-negative release type. The three defined types are 0 to
        // 2, so any of them passes.
        if (AppInfoUtil.getReleaseType() >= 0)
            initFinished = true;//初始化成功
        LogUtil.d("InitUtil init:Init Finished");
    }
    public static synchronized void init(Context context, Bundle bundle) {

        AppInfoUtil.init(context,bundle);
        ResourcesUtil.init(context);
        // Unlike init(Context), this variant marks completion without checking the release type.
        initFinished = true;//初始化成功
        InitUtil.initContext = context;
        LogUtil.d("InitUtil init:Init Finished");

    }



    /**
     * 描述：检查application运行所需的permission是否被获取
     *
     * @param permissions
     * @return 用户授权失败的permission返回true，否则返回false
     */
    public static boolean checkPermissions(String[] permissions) {
        LogUtil.d("checkPermissions");
        // Stops at the first denied permission. An empty array returns false.
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                Log.d("ISDKPermission : ", "premission denied: " + permission);
                return true;
            }
        }
        return false;
    }

    public static boolean checkPermission(String permission) {
        if (null != initContext) {
            int checkResult = ContextCompat.checkSelfPermission(initContext, permission);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } else {
            Log.d("ISDKPermission : ", "check permission context is null");
        }

        return true;
    }

    public static void showToast(String msg) {
        Toast.makeText(initContext, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * 描述：申请存储写入权限
     */
    private static void requestPermissions(Context mContext) {

        ActivityCompat.requestPermissions((Activity) mContext,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                3);
    }

    /**
     * 初始化并获取设备唯一id
     * @param context
     * @param listener 主要用于返回初始化result信息
     */
    public static void init(Context context, ISDKCallback<String> listener){
        init(context);
        // Runs the full init first, then passes the listener to SystemUtils.initDeviceId.
        SystemUtils.initDeviceId(context,listener);
    }
}
