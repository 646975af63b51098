/*
 * Calls four user-server endpoints for a take-over code (yjcode). They create a code for the
 * current account, change its password, log in with a code and password, and list the codes tied
 * to the current account. Each public method validates its input, checks connectivity, builds a
 * form-parameter map and posts it through HttpUtil.postNewAccount. The outcome arrives later on an
 * AsyncHttpResponseHandler that reports to the RequestListener. Create, password change and lookup
 * read the cyid from AccountManager.isdk_accountInfo, so that account must be set before they are
 * called. Login with a code replaces that shared account and persists it through SPUtils.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 获取/修改/登录接管码
 */
public class TakeOverCodeHelper extends BaseHelper {

    /**
     * Created lazily by getInstance. volatile makes sure a thread that sees a non-null reference
     * also sees the fully built object under double-checked locking.
     */
    private static volatile TakeOverCodeHelper instance = null;

    /**
     * Double-checked locking: the unlocked null test avoids synchronising on every call, and the
     * second test inside the lock stops two threads from each creating an instance.
     */
    public static TakeOverCodeHelper getInstance() {
        if (instance == null) {
            synchronized (TakeOverCodeHelper.class) {
                if (instance == null) {
                    instance = new TakeOverCodeHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 获取接管码
     */
    public void getTakeOverCode(final Context context, String password, final RequestListener<String> listener) {
        LogUtil.d("TakeOverCodeHelper getTakeOverCode:onStart");
        // A true result from BaseHelper.validatePassword rejects the password. The call then fails
        // with ERR_TAKEOVERCODE_PASSWORDERROR and the message resource isdk_errormessage_10993,
        // before the network check or any request.
        if (validatePassword(password)) {
            LogUtil.d("TakeOverCodeHelper getTakeOverCode:password error");
            listener.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_PASSWORDERROR,
                    context.getString(ResourcesUtil.getString("isdk_errormessage_10993")));
            return;
        }
        // Connectivity is checked only after the password, so a bad password is reported even when
        // offline.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Reads the current account's cyid. If AccountManager.isdk_accountInfo is null, the
            // resulting NullPointerException is caught by the outer catch and reported as
            // ERR_CD_UNKNOWN.
            params.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            params.put("password", password);
            // The local IP address and device id travel with the password so the server receives
            // the requesting device's details.
            params.put("ip", NetWorkUtil.getLocalIpAddress(context));
            String deviceId = SystemUtils.getDeviceId(context);
            // The request is not sent without a device id. The caller gets ERR_CD_UNKNOWN with the
            // fixed text "deviceId is null".
            if(StringUtils.isEmpty(deviceId)){
                LogUtil.e("deviceId is null , please init again!");
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,"deviceId is null");
                return;
            }
            params.put("device", deviceId);
            params.put("system", "android");
            // /V3/yjcode/create returns the new code. The handler below parses the body and calls
            // the listener from the asynchronous callback.
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + "/V3/yjcode/create", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("TakeOverCodeHelper getTakeOverCode post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    LogUtil.d("TakeOverCodeHelper getTakeOverCode get:onSuccess");
                    try {
                        if (response != null) {
                            String content = new String(response);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject jo = new JSONObject(content);
                            // On code "0", the value of "yjCode" inside "info" is passed to
                            // onSuccess as a plain string, not as JSON.
                            if (jo.getString("code").equals("0")) {
                                JSONObject jo_info = new JSONObject(jo.getString("info"));
                                listener.onSuccess(0, jo_info.getString("yjCode"));
                            } else {
                                // Non-zero codes are passed through as the failure code, and the
                                // message comes from the resource named after it. For example,
                                // code "10993" gives failure 10993 with isdk_errormessage_10993. A
                                // code that is not numeric throws NumberFormatException, which the
                                // catch below reports as ERR_CD_UNKNOWN.
                                listener.onFailed(Integer.parseInt(jo.getString("code")),
                                        context.getString(ResourcesUtil.getString("isdk_errormessage_" + jo.getString("code"))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                    context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("TakeOverCodeHelper getTakeOverCode post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * 修改接管码密码
     */
    public void updateTakeOverCodePassWord(final Context context, String password,
                                           final RequestListener<String> listener) {
        LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord:onStart");
        // Same checks, in the same order, as getTakeOverCode: password rule first, then
        // connectivity. A rejected password never reaches the server.
        if (validatePassword(password)) {
            LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord:password error");
            listener.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_PASSWORDERROR,
                    context.getString(ResourcesUtil.getString("isdk_errormessage_10993")));
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The password is changed for the code owned by the current account, identified only
            // by its cyid. No existing code or old password is sent.
            params.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            params.put("password", password);
            params.put("ip", NetWorkUtil.getLocalIpAddress(context));
            String deviceId = SystemUtils.getDeviceId(context);
            if(StringUtils.isEmpty(deviceId)){
                LogUtil.e("deviceId is null , please init again!");
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,"deviceId is null");
                return;
            }
            params.put("device", deviceId);
            params.put("system", "android");
            // /V3/yjcode/updatepwd reports its result in two places, the top-level code and
            // info.pwdupdate. The handler checks both.
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + "/V3/yjcode/updatepwd", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord post:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord get:onSuccess");
                            try {
                                if (response != null) {
                                    String content = new String(response);
                                    LogUtil.d("onSuccess:content:" + content);
                                    JSONObject jo = new JSONObject(content);
                                    if (jo.getString("code").equals("0")) {
                                        JSONObject jo_info = new JSONObject(jo.getString("info"));
                                        // A top-level code of "0" is not enough. "pwdupdate"
                                        // inside "info" must also be "0". Otherwise the failure
                                        // reports the "pwdupdate" code and its message.
                                        if (jo_info.getString("pwdupdate").equals("0")) {
                                            // On success the listener receives a localized
                                            // confirmation message from ResourcesUtil, not data
                                            // from the server.
                                            listener.onSuccess(0,ResourcesUtil.getMessage("isdk_setPassword_success"));
                                        } else {
                                            // For example,
                                            // {"code":"0","info":{"pwdupdate":"10993"}} gives
                                            // failure 10993 with the message
                                            // isdk_errormessage_10993.
                                            listener.onFailed(Integer.parseInt(jo_info.getString("pwdupdate")),
                                                    context.getString(ResourcesUtil.getString("isdk_errormessage_" + jo_info.getString("pwdupdate"))));
                                        }
                                    } else {
                                        // A non-zero top-level code is reported before "info" is
                                        // read, so "pwdupdate" is not read in that case.
                                        listener.onFailed(Integer.parseInt(jo.getString("code")),
                                                context.getString(ResourcesUtil.getString("isdk_errormessage_" + jo.getString("code"))));
                                    }
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                            context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("TakeOverCodeHelper updateTakeOverCodePassWord post:onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                onFailed(context, statusCode, content, listener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                        context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * 接管码登录接口
     */
    public void LoginWithTakeOverCode(final Context context, String takeOverCode, String password,
                                      final RequestListener<String> listener) {
        LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:onStart");
        // The code is validated before the password, so a call with both wrong reports only
        // ERR_TAKEOVERCODE_ERROR with isdk_errormessage_10994. As with validatePassword, a true
        // result from validateTakeOverCode means the input is rejected.
        if (validateTakeOverCode(takeOverCode)) {
            LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:takeOverCode error:" + takeOverCode);
            listener.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_ERROR,
                    context.getString(ResourcesUtil.getString("isdk_errormessage_10994")));
            return;
        }
        if (validatePassword(password)) {
            LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode:password error");
            listener.onFailed(ReturnCodeConstants.ERR_TAKEOVERCODE_PASSWORDERROR,
                    context.getString(ResourcesUtil.getString("isdk_errormessage_10993")));
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            // This is the only call here that needs no current account. The account is identified
            // by the yjcode and password, so it also works before any other login.
            Map<String, String> params = new HashMap<String, String>();
            params.put("yjcode", takeOverCode);
            params.put("password", password);
            params.put("ip", NetWorkUtil.getLocalIpAddress(context));
            String deviceId = SystemUtils.getDeviceId(context);
            if(StringUtils.isEmpty(deviceId)){
                LogUtil.e("deviceId is null , please init again!");
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,"deviceId is null");
                return;
            }
            params.put("device", deviceId);
            params.put("system", "android");

            // /V3/yjcode/login returns the account the code belongs to. On success that account
            // becomes the current one for this device.
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + "/V3/yjcode/login", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode post:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode get:onSuccess");
                            try {
                                if (response != null) {
                                    String content = new String(response);
                                    LogUtil.d("onSuccess:content:" + content);
                                    JSONObject jo = new JSONObject(content);
                                    if (jo.getString("code").equals("0")) {
                                        // The account is built the same way as in a guest login:
                                        // "info" is parsed from its string form and cyid and cysid
                                        // are copied into a new ISDK_AccountInfo.
                                        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                        JSONObject jo_info = new JSONObject(jo.getString("info"));
                                        accountInfo.setCyId(jo_info.getString("cyid"));
                                        accountInfo.setCySid(jo_info.getString("cysid"));
                                        // Replaces the shared current account before the listener
                                        // is told. Later getTakeOverCode or searchTakeOverCode
                                        // calls then act on the account that was taken over.
                                        AccountManager.isdk_accountInfo = accountInfo;
                                        LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                                        JSONObject result = new JSONObject();
                                        result.put("cyid", accountInfo.getCyId());
                                        result.put("cysid", accountInfo.getCySid());
                                        // Saves the new cyid and cysid so they replace whatever
                                        // account was stored before.
                                        SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                        SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                        LogUtil.d("onSuccess:result:" + result.toString());
                                        // The caller receives JSON text such as
                                        // {"cyid":"a","cysid":"b"}, the same form the guest login
                                        // returns.
                                        listener.onSuccess(0, result.toString());
                                    } else {
                                        // A server rejection, such as a wrong code or password,
                                        // arrives as a non-zero code. It is reported with its own
                                        // number and the matching isdk_errormessage_ resource.
                                        listener.onFailed(Integer.parseInt(jo.getString("code")),
                                                context.getString(ResourcesUtil.getString("isdk_errormessage_" + jo.getString("code"))));
                                    }
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                            context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("TakeOverCodeHelper LoginWithTakeOverCode post:onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                onFailed(context, statusCode, content, listener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                        context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * 查询当前玩家接管码接口
     */
    public void searchTakeOverCode(final Context context, final RequestListener<String> listener) {
        LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Only the cyid is sent. Unlike the other three calls, no password, IP, device or
            // system parameters are added.
            params.put("cyid", AccountManager.isdk_accountInfo.getCyId());

            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + "/V3/yjcode/findbycyid", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode post:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode get:onSuccess");
                            try {
                                if (response != null) {
                                    String content = new String(response);
                                    LogUtil.d("onSuccess:content:" + content);
                                    JSONObject jo = new JSONObject(content);
                                    if (jo.getString("code").equals("0")) {
                                        JSONObject jo_info = new JSONObject(jo.getString("info"));
                                        // Whatever "info.yjcodes" holds is passed on as text
                                        // through getString. A JSON array or object arrives as its
                                        // JSON string and must be parsed by the caller.
                                        listener.onSuccess(0, jo_info.getString("yjcodes"));
                                    } else {
                                        // A non-zero code is mapped the same way as the other
                                        // calls: the numeric failure code plus the
                                        // isdk_errormessage_ resource with that number.
                                        listener.onFailed(Integer.parseInt(jo.getString("code")),
                                                context.getString(ResourcesUtil.getString("isdk_errormessage_" + jo.getString("code"))));
                                    }
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                            context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("TakeOverCodeHelper checkAndGetTakeOverCode post:onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                onFailed(context, statusCode, content, listener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                        context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches synchronous errors while building the request, including a null current
            // account.
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
