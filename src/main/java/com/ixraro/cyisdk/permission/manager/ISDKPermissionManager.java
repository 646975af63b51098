/*
 * Requests Android runtime permissions, mainly external storage write access, through one lazily
 * created shared instance that keeps the pending request in fields. A request stores the Activity
 * context, the permissions, a request code and a callback. It then answers at once (below Android
 * 6.0, or when already granted) or asks the system. The host Activity must forward
 * onRequestPermissionsResult and onActivityResult here, where the stored code and callback decide
 * who is told. When Android reports that a rationale should be shown, blocking dialogs built from
 * stored texts explain the need, ask again, open the app's settings page or end the process; each
 * new request overwrites the state of the one before it.
 */
package com.ixraro.cyisdk.permission.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixraro.cyisdk.core.callback.PermissionCallback;
import com.ixraro.cyisdk.permission.constant.PermissionConstants;

/**
 * android 6.0 以上权限申请的统一管理
 * 1、要想使用此权限管理类需要先调用init()方法
 * 2、在进行权限申请
 */
public class ISDKPermissionManager {

    /**
     * Set by the full init or by either requestSDCardPermission; until it is true,
     * setPermissions(int, ...) reports error on Android 6.0 and above.
     */
    private boolean isInit;
    /**
     * Shared by every check, request and dialog; it is cast to Activity for requests and rationale
     * checks, so it must be an Activity there.
     */
    private Context context;
    /**
     * Dialog texts: msg, title, leftButton and rightButton fill the missing-permission dialog, and
     * noticeMsg and noticeButton fill the storage notice.
     */
    private String msg;
    private String title;
    private String leftButton;
    private String rightButton;
    private String noticeMsg;
    private String noticeButton;

    /**
     * Only requestSDCardPermission with a callback sets these; they fill the dialog that asks for
     * storage again.
     */
    private String rightToAuthButton;
    private String rightToAuthMsg;

    private String toastMsg;

    /**
     * Told of success by checkPermissions when every permission in permissions is already granted.
     */
    private PermissionCallback callback;
    private String PERMISSIONTAG = "ISDKPermission";
    /**
     * Null until a request sets it; checkPermissions and checkPermissionsRationale iterate it, so
     * a request must come first.
     */
    private String[] permissions = null;

    /**
     * Code and callback of the latest request: onRequestPermissionsResult answers only a result
     * whose code equals requestPermissionCode, and the dialogs report to newCallback.
     */
    private int requestPermissionCode;
    private PermissionCallback newCallback;

    /**
     * toSet makes the dialog's right button open the settings page instead of reporting error;
     * showDialog lets the notice and settings-return paths show the missing-permission dialog.
     */
    private boolean toSet;
    private boolean showDialog;

    /**
     * The single permission last asked through requestPermission(Context, ...); onActivityResult
     * rechecks it after the settings page closes.
     */
    private String requestPermission;

    private static ISDKPermissionManager instance;

    /**
     * Creates the instance on the first call; every caller shares it and so shares its pending
     * request state.
     */
    public static ISDKPermissionManager getInstance() {
        if (instance == null) {
            instance = new ISDKPermissionManager();
        }
        return instance;
    }

    private ISDKPermissionManager() {
    }


    public void init(Context context, String title, boolean showDialog) {
    }

    /**
     * Stores the dialog texts and flags, marks the manager ready, then asks for storage write
     * access with a callback that only logs. showDialog and toSet are unboxed, so null for either
     * throws NullPointerException.
     */
    public void init(Context context, String title, String msg,
                     String leftButton, String rightButton, Boolean showDialog, Boolean toSet) {
        this.context = context;
        this.title = title;
        this.msg = msg;

        this.leftButton = leftButton;
        this.rightButton = rightButton;

        this.isInit = true;
        this.toSet = toSet;
        this.showDialog = showDialog;

        // isInit must already be true here, or setPermissions would report error instead of
        // asking.
        setPermissions(PermissionConstants.ISDK_PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void success() {
                        Log.d(PERMISSIONTAG, "isdk request permission is success.");
                    }

                    @Override
                    public void error() {
                        Log.d(PERMISSIONTAG, "isdk request permission is error.");
                    }
                });
    }

    /**
     * 设置传递过来的权限， 并根据权限的情况去申请权限
     *
     * @param permissionList
     */
    public void setPermissions(int requestCode, String[] permissionList, PermissionCallback callback) {
        Log.d(PERMISSIONTAG, "setPermissions");
        // Below Android 6.0 permissions are granted at install time, so the callback succeeds even
        // without init.
        if (!isMarshmallow()) {
            Log.d(PERMISSIONTAG, "Not Android 6.0 Above");
            callback.success();
            return;
        }

        // Checked after the version test, so an uninitialised manager still succeeds on older
        // Android.
        if (!isInit) {
            Log.d(PERMISSIONTAG, "please check if you have init permissionManager");
            callback.error();
            return;
        }

        this.permissions = permissionList;
        this.callback = callback;
        // The result and the dialogs answer through these, as for requestPermission(Context, ...).
        this.requestPermissionCode = requestCode;
        this.newCallback = callback;

        requestPermission(requestCode);
    }

    public void setPermissions(String[] permissionList, PermissionCallback callback) {
        // 不申请权限，直接回调成功
        callback.success();
    }

    /**
     * 检查权限
     *
     * @return success 返回false
     */
    public boolean checkPermissions() {
        Log.d(PERMISSIONTAG, "checkPermissions");
        // Returns true at the first permission not granted, before any callback runs; only when
        // all are granted is callback told of success and false returned. For {A, B} with B
        // denied, the result is true and no callback runs.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                Log.d(PERMISSIONTAG, "premission denied: " + permission);
                return true;
            }
        }
        callback.success();
        return false;
    }

    /**
     * 检查权限
     *
     * @return
     */
    public boolean checkPermission(Context context, String permission) {
        // Starts as granted, so a null context reports every permission as granted.
        boolean isGranted = true;
        if (context != null) {
            isGranted = ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ? false : true;
        } else {
            Log.d(PERMISSIONTAG, "check permission context is null");
        }
        return isGranted;
    }

    public boolean checkPermissionsRationale() {
        Log.d(PERMISSIONTAG, "checkPermissions");
        // True as soon as one permission should show a rationale, meaning the user denied it
        // before without choosing never ask again.
        for (String permission : permissions) {
            if (checkPermissionRationale(context, permission)) {
                Log.d(PERMISSIONTAG, "premission no show: " + permission);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要向用户说明申请该权限的原因，context 为空时返回false
     */
    public boolean checkPermissionRationale(Context context, String permission) {
        boolean isShowFlag = false;
        if (context != null) {
            // The cast throws ClassCastException when the context is not an Activity.
            isShowFlag = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        } else {
            Log.d(PERMISSIONTAG, "check permissionRationale context is null");
        }
        return isShowFlag;
    }

    /**
     * Asks for one permission and stores it as the pending request, so a later
     * onRequestPermissionsResult with permissionCode reaches callback. A permission that is
     * already granted succeeds at once, with no system prompt.
     */
    public void requestPermission(Context context, String permission, int permissionCode, PermissionCallback callback) {
        //兼容添加6.0以下就不再申请权限了直接callback执行操作
        if (!isMarshmallow()) {
            Log.d(PERMISSIONTAG, "Not Android 6.0 Above");
            callback.success();
            return;
        }
        this.requestPermissionCode = permissionCode;
        this.newCallback = callback;
        this.requestPermission = permission;
        // Replaces the array, so checkPermissionsRationale now looks only at this permission.
        this.permissions = new String[]{permission};
        this.context = context;
        if (checkPermission(context, permission)) {
            newCallback.success();
        } else {
            // The answer arrives asynchronously in the Activity's onRequestPermissionsResult,
            // which must forward it here.
            ActivityCompat.requestPermissions((Activity) context, permissions, permissionCode);
        }
    }


    /**
     * 申请权限
     */
    public void requestPermission(int requestCode) {
        Log.d(PERMISSIONTAG, "requestPermission");
        // Returns without any callback, so a caller with a null context is never told of the
        // outcome.
        if (context == null) {
            Log.d(PERMISSIONTAG, "requestPermission context is null !");
            return;
        }
        // Without a rationale (never asked, or never ask again) the system prompt is asked; a
        // rationale means the user denied it before, so the dialog is shown instead.
        if (checkPermissions()) {
            if (!checkPermissionsRationale()) {
                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
            } else {
                showMissingPermissionDialog();
            }
        }
    }

    /**
     * 判断权限集合
     * 是否全部拥有   有一个不满足返回false
     * An empty array (the request was interrupted) grants nothing.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        Log.d(PERMISSIONTAG, "hasAllPermissionsGranted");
        // Example: {GRANTED, DENIED} returns false at the second entry; {GRANTED, GRANTED} reaches
        // the length test and returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * 显示提示对话框
     */
    private void showMissingPermissionDialog() {
        Log.d(PERMISSIONTAG, "showMissingPermissionDialog");
        if (context == null) {
            Log.e(PERMISSIONTAG, "showMissingPermissionDialog context is null !");
            return;
        }

        // Like the other dialogs here, it sets setCancelable(false), so the user can only close it
        // with a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);

        // 拒绝  退出应用
        builder.setCancelable(false);
        builder.setNegativeButton(leftButton,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(PERMISSIONTAG, "exitGame");
                        // The error is sent before the process is killed, since nothing after
                        // killProcess runs.
                        newCallback.error();
                        //退出进程，保证全部的activity都能销毁
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        builder.setPositiveButton(rightButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With toSet the app's settings page opens and the outcome is judged in
                        // onActivityResult; without it the request simply fails.
                        if (toSet) {
                            startAppSettings((Activity) context);
                        } else {
                            newCallback.error();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Uses rightToAuthMsg and rightToAuthButton; its right button asks the system for storage
     * again under ISDK_PERMISSION_REQUEST_CODE, and the result reaches newCallback.
     */
    private void showSDCardAuthPermissionDialog() {
        Log.d(PERMISSIONTAG, "showAuthPermissionDialog");
        if (context == null) {
            Log.e(PERMISSIONTAG, "showAuthPermissionDialog context is null !");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(rightToAuthMsg);

        // 拒绝  退出应用
        builder.setCancelable(false);
        builder.setNegativeButton(leftButton,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(PERMISSIONTAG, "exitGame");
                        newCallback.error();
                        //退出进程，保证全部的activity都能销毁
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        builder.setPositiveButton(rightToAuthButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionConstants.ISDK_PERMISSION_REQUEST_CODE);
                    }
                });
        builder.show();
    }

    /**
     * 存储权限说明提示框
     */
    private void showMissingPermissionNotice() {
        Log.d(PERMISSIONTAG, "showMissingPermissionDialog");
        if (context == null) {
            Log.e(PERMISSIONTAG, "showMissingPermissionDialog context is null !");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(noticeMsg);

        builder.setCancelable(false);
        builder.setPositiveButton(noticeButton,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rationale still showing means the system prompt can appear again;
                        // without one, the missing-permission dialog or an error follows instead.
                        if (checkPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (context != null) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionConstants.ISDK_PERMISSION_REQUEST_CODE);
                            } else {
                                newCallback.error();
                            }
                        } else {
                            if (showDialog) {
                                showMissingPermissionDialog();
                            } else {
                                newCallback.error();
                            }
                        }
                    }
                });
        builder.show();
    }

    /**
     * 启动当前应用设置页面
     */
    public void startAppSettings(Activity act) {
        Log.d(PERMISSIONTAG, "startAppSettings");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PermissionConstants.PACKAGE_URL_SCHEME + act.getPackageName()));
        act.startActivityForResult(intent, PermissionConstants.ACTIVITY_REQUEST_CODE);
    }

    /**
     * Must be called from the Activity's onRequestPermissionsResult. Results with another code, or
     * with no pending callback, are ignored, and the verdict rests on grantResults alone.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == requestPermissionCode && newCallback != null) {
            if (!hasAllPermissionsGranted(grantResults)) {
                newCallback.error();
            } else {
                newCallback.success();
            }
        }
    }

    /**
     * Handles only a list whose first entry is storage write access; a null, empty or other list
     * reports error at once. When a rationale shows and the stored showDialog flag is false, it
     * reports error; with no rationale it goes straight to requestPermission.
     */
    public void showDialogOrRequest(Context context, String[] permissions, PermissionCallback callback) {
        if (permissions != null && permissions.length > 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
            boolean showFlag = checkPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (showFlag) {
                if (showDialog) {
                    // The notice shows on this context and its answer comes back to this callback.
                    this.context = context;
                    // The notice's own request uses this same code, so its result reaches
                    // callback.
                    this.requestPermissionCode = PermissionConstants.ISDK_PERMISSION_REQUEST_CODE;
                    this.newCallback = callback;
                    showMissingPermissionNotice();
                } else {
                    callback.error();
                }
            } else {
                requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionConstants.ISDK_PERMISSION_REQUEST_CODE, callback);
            }
        } else {
            callback.error();
        }
    }

    /**
     * Reads the boolean isBind from the private preferences file isdkSp, false when absent;
     * context must not be null.
     */
    private boolean checkIsBind() {
        SharedPreferences sp = context.getSharedPreferences("isdkSp", Context.MODE_PRIVATE);
        return sp.getBoolean("isBind", false);
    }

    /**
     * Acts only on the return from the settings page that startAppSettings opened.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionConstants.ACTIVITY_REQUEST_CODE) {
            // While another permission is pending and storage is still missing, the
            // missing-permission dialog shows again if showDialog is set.
            if (!Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(requestPermission)
                    && !checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && showDialog) {
                showMissingPermissionDialog();
            }

            if (newCallback != null) {
                // Reports success once the pending permission is granted and error only while a
                // rationale still shows; otherwise no callback runs.
                if (requestPermission != null && checkPermission(context, requestPermission)) {
                    newCallback.success();
                } else if(checkPermissionsRationale()){
                    newCallback.error();
                }
            }
        }
    }


    /**
     * Shows toastMsg with the long toast duration and uses none of the manager's state.
     */
    public static void showToast(Context context, String toastMsg) {
        Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Takes the dialog texts from args under the keys title, msg, leftButton, rightButton,
     * noticeButton and noticeMsg, then asks for storage. Below Android 6.0 it returns with nothing
     * done and no callback, and args must not be null.
     */
    public void requestSDCardPermission(Context context, Bundle args, Boolean showDialog, Boolean toSet) {
        if (!isMarshmallow()) {
            Log.d(PERMISSIONTAG, "Not Android 6.0 Above");
            return;
        }

        this.context = context;
        this.title = args.getString("title");
        this.msg = args.getString("msg");
        this.leftButton = args.getString("leftButton");
        this.rightButton = args.getString("rightButton");
        this.noticeButton = args.getString("noticeButton");
        this.noticeMsg = args.getString("noticeMsg");

        this.isInit = true;
        this.toSet = toSet;
        this.showDialog = showDialog;

        // Success does nothing here; only a denial is acted on.
        requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionConstants.ISDK_PERMISSION_REQUEST_CODE, new PermissionCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error() {
                // On denial, storage is asked again only while Android can still prompt (a rationale
                // shows); after "don't ask again" it would deny at once, again and again.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(requestPermission)
                        && checkPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionConstants.ISDK_PERMISSION_REQUEST_CODE);
                }
            }
        });
    }


    /**
     * Like the other overload, but it always enables the dialogs and the settings button and reads
     * rightToAuthButton and rightToAuthMsg instead of the notice texts. The caller's callback
     * hears success through the wrapper, while a denial leads to a dialog rather than to
     * callback.error.
     */
    public void requestSDCardPermission(Context context, Bundle args, PermissionCallback callback) {
        if (!isMarshmallow()) {
            Log.d(PERMISSIONTAG, "Not Android 6.0 Above");
            callback.success();
            return;
        }

        this.context = context;
        this.title = args.getString("title");
        this.leftButton = args.getString("leftButton");
        this.rightButton = args.getString("rightButton");

        this.msg = args.getString("msg");
        this.rightToAuthButton = args.getString("rightToAuthButton");
        this.rightToAuthMsg = args.getString("rightToAuthMsg");

        this.isInit = true;
        this.toSet = true;
        this.showDialog = true;

        requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionConstants.ISDK_PERMISSION_REQUEST_CODE, new PermissionCallback() {
            @Override
            public void success() {
                callback.success();
            }

            @Override
            public void error() {
                // With a rationale, Android can still prompt, so the dialog that asks again is
                // shown; without one, the missing-permission dialog offers the settings page,
                // since toSet is true.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(requestPermission)) {
                    boolean showFlag = checkPermissionsRationale();
                    if (showFlag) {
                        showSDCardAuthPermissionDialog();
                    } else {
                        showMissingPermissionDialog();
                    }
                }
            }
        });
    }

    /**
     * Runtime permissions begin at API 23; below that the callers treat permissions as granted.
     */
    private boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
