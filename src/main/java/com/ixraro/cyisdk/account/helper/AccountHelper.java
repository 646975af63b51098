/*
 * Wraps the account server's HTTP endpoints behind one shared helper: guest registration,
 * third-party bind, unbind and switch, email bind, email registration, email login-switch,
 * verification-code sending, password reset, bind-info lookup and agreement-text lookup. Most
 * public methods check connectivity, build a form map or JSON body that usually carries the device
 * id, post it through HttpUtil, and turn the response into a success or failure call on the
 * caller's listener. Shared state is the static AccountManager.isdk_accountInfo, which the switch
 * and email flows update or replace. Those flows also persist cyid and cysid through SPUtils and
 * save email-bound accounts through CYISDKDBHelper. The email calls and getBindInfo read the
 * current account's cyid, so an account must be set before they run.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.ISDKAccountEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton request helper. Responses with a body but a non-success HTTP status are sent to the
 * onFailed override below, which overrides a BaseHelper hook.
 */
public class AccountHelper extends BaseHelper {
    /**
     * Created when the class loads, so getInstance normally returns this object without entering
     * the locked branch.
     */
    private static AccountHelper instance = new AccountHelper();

    /**
     * Private so callers go through getInstance and all of them share one helper.
     */
    private AccountHelper() {
    }

    /**
     * Double-checked lazy creation guards the case where the field is null. With the eager
     * initializer above, the first check is normally false and the same instance comes back.
     */
    public static AccountHelper getInstance() {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    instance = new AccountHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 用户注册
     */
    public void regist(final Context context, final RequestListener<String> listener) {
        //判断网络
        if (!NetWorkUtil.isNetworkConnected(context)) {
            // Fails fast with the network error code and a localized hint, so no request is
            // attempted while offline.
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            // The registration request body is JSON, not a form map. It goes through HttpUtil.post
            // with the channel id, unlike the map-based postNewAccount calls used by the V3
            // endpoints.
            JSONObject params = new JSONObject();

            // The device id is the only field sent, so registration is refused locally when it is
            // null or empty.
            String device_id = SystemUtils.getRegDeviceId(context, false);
            if (device_id == null || device_id.isEmpty()) {
                LogUtil.d("AccountHelper regiset user get deviceid error!");
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }
            //device_id
            params.put("device_id", device_id);

            // The account base URL plus the REGIST_USER path, together with the channel id, select
            // the registration endpoint. The handler below reports the result asynchronously.
            HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.REGIST_USER, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("AccountHelper regist post:onStart");
                }

                // Parses the body into ISDKAccountEntity. A status of 0 means success; any other
                // status becomes a generic unknown error, and the server's own status value is not
                // forwarded.
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper regist post:onSuccess");
                    try {
                        if (responseBody != null) {
                            // Decodes the bytes with the platform default charset.
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            Gson gson = new Gson();
                            // Gson fills the entity from the whole body. A malformed body throws,
                            // and the catch reports the parser's message with ERR_CD_UNKNOWN.
                            ISDKAccountEntity isdkAccountEntity = gson.fromJson(content, new TypeToken<ISDKAccountEntity>() {
                            }.getType());
                            JSONObject result = new JSONObject();
                            if (isdkAccountEntity.getStatus() == 0) {
                                // The success payload is a small JSON string with two keys.
                                // "token" comes from the entity token and "uid" comes from
                                // getCnmaster. For example, token "t1" and cnmaster "42" give
                                // {"token":"t1","uid":"42"}.
                                result.put("token", isdkAccountEntity.getToken());
                                result.put("uid", isdkAccountEntity.getCnmaster());
                                // If the listener's onSuccess throws, the catch below then reports
                                // a failure to the same listener.
                                listener.onSuccess(0, result.toString());
                            } else {
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                // A response with a body is delegated to onFailed, which forwards the raw body as
                // a server error. An empty failure gives the generic localized unknown-error text.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper regist post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            // Catches errors raised while building the request, such as a JSON put failure, so the
            // caller still gets exactly this failure callback.
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * @method 账号绑定(第三方账号登录调用）
     */
    public void bind(final Context context, final Bundle params, final RequestListener<String> listener) {
        try {

            String device_id = SystemUtils.getRegDeviceId(context, false);

            Map<String, String> p = new HashMap<String, String>();
            // Each value is read from the Bundle by key, and an absent key yields null in the map.
            // Note that "nick" is filled from the Bundle's "loginname" key.
            p.put("cyid", params.getString("cyid"));
            p.put("nick", params.getString("loginname"));
            p.put("type", params.getString("type"));
            p.put("openid", params.getString("openid"));
            p.put("device", device_id);
            // The device's local IP address is sent with bind, change and the email flows.
            p.put("ip", NetWorkUtil.getLocalIpAddress(context));
            // The V3 bind endpoint sits under the user base URL and is posted as a form map via
            // postNewAccount.
            String url = AppInfoUtil.getUrlUser() + "/V3/bind/openid";
            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (responseBody != null) {

                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);
                            // The V3 endpoints signal success with the string code "0". Any other
                            // code is parsed as an int and also used to build a resource name; for
                            // example, code "5" looks up "isdk_errormessage_5". A non-numeric code
                            // makes parseInt throw, so the catch reports ERR_CD_UNKNOWN instead.
                            if (contentJson.getString("code").equals("0")) {
                                // The "info" field must exist and hold JSON text, or this throws
                                // into the catch. Its content is not used afterwards.
                                JSONObject infoJson = new JSONObject(contentJson
                                        .getString("info"));
                                // The new current account is rebuilt from the cyid and cysid
                                // already in preferences, not from the response. Bind therefore
                                // keeps the current identity and replaces AccountManager's object
                                // with a fresh one that has no email data.
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                accountInfo.setCyId(SPUtils.getCYIDSP(context));
                                accountInfo.setCySid(SPUtils.getCYSIDSP(context));
                                AccountManager.isdk_accountInfo = accountInfo;
                                LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                                JSONObject result = new JSONObject();
                                // The success payload echoes the third-party id and login name
                                // from the caller's Bundle as "oid" and "name".
                                result.put("oid", params.getString("openid"));
                                result.put("name", params.getString("loginname"));

                                // Writes the same cyid and cysid back to preferences, so the
                                // stored identity is unchanged by a bind.
                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                LogUtil.d("onSuccess:result:" + result.toString());
                                listener.onSuccess(0, result.toString());
                            } else {
                                // Fails with the server code and its localized message. If no
                                // string resource matches the derived name, the lookup throws and
                                // the catch reports ERR_CD_UNKNOWN.
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        // The HTTP status code is passed along, but onFailed does not forward it
                        // to the listener.
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * @method 账户解绑
     */
    public void unbind(final Context context, final Bundle params, final RequestListener<String> listener) {
        try {
            JSONObject p = new JSONObject();
            String device_id = SystemUtils.getRegDeviceId(context, false);
            p.put("device_id", device_id);
            // The platform, open_oid and user_id values come straight from the Bundle. A missing
            // key becomes a null value in the JSON body.
            p.put("platform", params.getString("platform"));
            p.put("open_oid", params.getString("open_oid"));
            p.put("user_id", params.getString("user_id"));

            HttpUtil.post(context, AppInfoUtil.getUrlAccount() + URLConstants.UNBIND_USER, AppInfoUtil.getChannelID(), p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("BaseHelper unbindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            // Parsing the body as a JSONObject first makes a non-JSON body throw
                            // into the catch before Gson runs. The object itself is not read
                            // afterwards.
                            JSONObject object = new JSONObject(content);
                            Gson gson = new Gson();
                            ISDKAccountEntity isdkAccountEntity = gson.fromJson(content, new TypeToken<ISDKAccountEntity>() {
                            }.getType());
                            // Status 0 is success, and the server's message text becomes the
                            // success result. Other statuses are reported as a generic unknown
                            // error.
                            if (isdkAccountEntity.getStatus() == 0) {
                                listener.onSuccess(0, isdkAccountEntity.getMessage());
                            } else {
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }

    }

    /**
     * @method 账号切换
     */
    public void change(final Context context, final Bundle params, final RequestListener<String> listener) {

        try {
            String device_id = SystemUtils.getRegDeviceId(context, false);

            Map<String, String> p = new HashMap<String, String>();
            // Unlike bind, no cyid is sent; the server resolves the target account from the
            // openid, type and device.
            p.put("device", device_id);
            p.put("openid", params.getString("openid"));
            p.put("nick", params.getString("loginname"));
            p.put("type", params.getString("type"));
            p.put("ip", NetWorkUtil.getLocalIpAddress(context));

            // The V3 switch endpoint is posted as a form map.
            String url = AppInfoUtil.getUrlUser() + "/V3/switch/openid";
            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper bindWidthFacebook post:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);
                            // A code of "0" starts the replace sequence. Any other code maps to a
                            // localized message as in bind.
                            if (contentJson.getString("code").equals("0")) {
                                // Must run before the replacement below, because afterwards the
                                // previous account object is no longer reachable. If the current
                                // account is null, this throws and the catch reports
                                // ERR_CD_UNKNOWN even though the server switch succeeded.
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                // The "info" object must contain both "cyid" and "cysid", or
                                // getString throws before any state is replaced.
                                JSONObject infoJson = new JSONObject(contentJson
                                        .getString("info"));
                                accountInfo.setCyId(infoJson.getString("cyid"));
                                accountInfo.setCySid(infoJson.getString("cysid"));
                                // From here on, other calls that read
                                // AccountManager.isdk_accountInfo see the switched account, which
                                // has no email data.
                                AccountManager.isdk_accountInfo = accountInfo;
                                LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                                JSONObject result = new JSONObject();
                                // The success payload carries the new identity, e.g.
                                // {"cyid":"A","cysid":"B"}. The same two values are then saved to
                                // preferences so later reads of the stored ids agree with memory.
                                result.put("cyid", accountInfo.getCyId());
                                result.put("cysid", accountInfo.getCySid());

                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                LogUtil.d("onSuccess:result:" + result.toString());
                                listener.onSuccess(0, result.toString());
                            } else {
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("BaseHelper getDeviceID post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /**
     * The common path for HTTP failures that carry a body. The raw body text becomes the message
     * and the code is always ERR_CD_SERVER, whatever the status.
     */
    @Override
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> listener) {
        LogUtil.d("onFailure:content:" + content);
        // If the listener throws while handling the server error, it is called again with
        // ERR_CD_UNKNOWN and the exception message.
        try {
            listener.onFailed(ReturnCodeConstants.ERR_CD_SERVER, content);
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }


    /**
     * 根据token换取openid
     *
     * @param cyid
     * @param token
     * @param callBack 包含openid结果的回调
     */

    public void getOpenId(final Context context, final String cyid, final String token, final String type, final ISDKCallback<String> callBack) {
        String url = AppInfoUtil.getUrlAccount() + URLConstants.GET_OPENID;
        JSONObject params = new JSONObject();
        // Only the token is sent. The cyid and type are used later, locally, to check and filter
        // the reply.
        try {
            params.put("token", token);

            // No connectivity check and no onStart override here. An offline device surfaces
            // through onFailure as ERR_CD_GETOPENIDERROR.
            HttpUtil.post(context, url, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        LogUtil.d("onSuccess:content:" + content);
                        try {
                            JSONObject contentJson = new JSONObject(content);
                            // This endpoint reports success with an integer "status" field of 0,
                            // unlike the string "code" used by the V3 endpoints.
                            if (contentJson.getInt("status") == 0) {
                                JSONObject data = contentJson.getJSONObject("data");
                                // Guards against a token that belongs to another user. A mismatch
                                // fails with the "not match" error before bind_info is read. A
                                // null cyid would throw a NullPointerException here, which the
                                // JSONException catch below does not cover.
                                if (cyid.equals(data.getString("oid"))) {
                                    JSONArray bindinfo = data.getJSONArray("bind_info");
                                    String openid_facebook = null;
                                    String openid_googleplus = null;
                                    // Scans every bind entry and records the open_oid only for the
                                    // platform equal to type. If several entries match, the last
                                    // one wins. For example, type "facebook" with entries
                                    // facebook/x and facebook/y yields y.
                                    int i = 0;
                                    while (i < bindinfo.length()) {
                                        // Each element is cast to JSONObject and must carry a
                                        // "platform" string, or the lookup throws.
                                        if ("facebook".equals(((JSONObject) bindinfo.get(i)).getString("platform")) && "facebook".equals(type)) {
                                            openid_facebook = ((JSONObject) bindinfo.get(i)).getString("open_oid");
                                        } else if ("googleplus".equals(((JSONObject) bindinfo.get(i)).getString("platform")) && "googleplus".equals(type)) {
                                            openid_googleplus = ((JSONObject) bindinfo.get(i)).getString("open_oid");
                                        }
                                        i++;
                                    }
                                    // A type other than "facebook" or "googleplus", or a type with
                                    // no matching entry, leaves both ids null. That case fails
                                    // with ERR_CD_BINDINFONULL.
                                    if ("facebook".equals(type) && openid_facebook != null) {
                                        callBack.onSuccess(openid_facebook);
                                    } else if ("googleplus".equals(type) && openid_googleplus != null) {
                                        callBack.onSuccess(openid_googleplus);
                                    } else {
                                        callBack.onError(new ISDKException(ReturnCodeConstants.ERR_CD_BINDINFONULL, " bindinfo is null"));
                                    }
                                } else {
                                    callBack.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "The token and uid is not match"));
                                }
                            } else {
                                callBack.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get OpenId error"));
                            }
                        } catch (JSONException e) {
                            LogUtil.d("getOpenID : get bindinfo exception: " + e.toString());
                            callBack.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get bindinfo exception"));
                        }
                    } else {
                        callBack.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get AccountInfo error"));
                    }
                }

                // Logs the error body when present, otherwise the throwable. It then always fails
                // with the same generic openid error, so the server body is not passed to the
                // caller.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        LogUtil.e(content);
                    } else {
                        LogUtil.e(error);
                    }
                    callBack.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get OpenId error"));
                }
            });
            // Returning here keeps the error call below for the case where building the request
            // threw a JSONException.
            return;
        } catch (JSONException e) {
            LogUtil.d("get AccountInfo exception:" + e.toString());
        }
        // Reached only when params.put failed, so the callback still receives exactly one error.
        callBack.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETOPENIDERROR, "get AccountInfo error"));
    }


    /**
     * Fetches bind information for the current account's cyid and passes the raw response text to
     * the listener without parsing it. Any interpretation of the content is left to the caller.
     */
    public void getBindInfo(final Context context, final RequestListener listener) {
        LogUtil.d("BaseHelper getBindInfo:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Requires AccountManager.isdk_accountInfo to be set. If it is null, this throws and
            // the outer catch reports ERR_CD_UNKNOWN before any request is sent.
            params.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            String url = AppInfoUtil.getUrlUser() + "/V3/get/bindInfo";

            HttpUtil.postNewAccount(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("BaseHelper getDeviceID get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper getBindInfo get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            // No success-code check is done here, so a body reporting a
                            // server-side error still arrives through onSuccess.
                            listener.onSuccess(0, content);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Binds an email and password to the current account by posting them to the V3 email-login
     * endpoint. On success, it marks the in-memory account as email-bound and stores it in the
     * local account database.
     */
    public void emailBind(final Context context, final JSONObject params, final RequestListener listener) {
        LogUtil.d("AccountHelper emailBind:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            String device_id = SystemUtils.getRegDeviceId(context, false);
            Map<String, String> p = new HashMap<String, String>();
            // The JSON getString throws if "email" or "password" is missing, which lands in the
            // outer catch as ERR_CD_UNKNOWN.
            p.put("email", params.getString("email"));
            // The target account is the current one, so a prior login or registration must have
            // set AccountManager.isdk_accountInfo.
            p.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            p.put("password", params.getString("password"));
            p.put("device", device_id);
            p.put("ip", NetWorkUtil.getLocalIpAddress(context));
            String url = AppInfoUtil.getUrlUser() + "/V3/login/email";

            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("AccountHelper emailBind post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper emailBind get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);
                            // On code "0", the current account object is updated in place. Its
                            // cyid and cysid are kept, and only the email fields change.
                            if (contentJson.getString("code").equals("0")) {
                                AccountManager.isdk_accountInfo.setEmailName(params.getString("email"));
                                // The bind flag follows whether an email name is now stored on the
                                // account, and only a flagged account is saved to the database.
                                if(AccountManager.isdk_accountInfo.getEmailName() != null){
                                    AccountManager.isdk_accountInfo.setBindEmail(true);
                                }else{
                                    AccountManager.isdk_accountInfo.setBindEmail(false);
                                }
                                if(AccountManager.isdk_accountInfo.isBindEmail()){
                                    // The current account is saved to the local database, which
                                    // emailSwitchWithOutLogin later queries by login name.
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }

                                LogUtil.d("onSuccess:accountInfo:" + AccountManager.isdk_accountInfo.toString());
                                JSONObject result = new JSONObject();
                                // The success payload pairs the bound email with the unchanged
                                // cyid, e.g. {"email":"e","cyid":"A"}.
                                result.put("email", params.getString("email"));
                                result.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                listener.onSuccess(0, result.toString());
                            } else {
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Registers a new email identity with a verification code and binds it to the current
     * account's cyid. On success, it applies the same in-memory update and database save as
     * emailBind.
     */
    public void emailRegAndBind(final Context context, final JSONObject params, final RequestListener listener) {
        LogUtil.d("AccountHelper emailBind:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            String device_id = SystemUtils.getRegDeviceId(context, false);
            Map<String, String> p = new HashMap<String, String>();
            p.put("email", params.getString("email"));
            // The verification code is expected from an earlier emailCodeSend. All three values
            // must be present in params, or getString throws.
            p.put("verifycode", params.getString("verifycode"));
            p.put("password",  params.getString("password"));
            p.put("device", device_id);
            p.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            p.put("ip", NetWorkUtil.getLocalIpAddress(context));
            // Only the endpoint and the extra verifycode field differ from emailBind. The response
            // handling below mirrors it step by step.
            String url = AppInfoUtil.getUrlUser() + "/V3/register/email";

            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("AccountHelper emailBind post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper emailBind get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);
                            // Code "0" updates the current account in place, and it is persisted
                            // only when the bind flag ends up true.
                            if (contentJson.getString("code").equals("0")) {
                                AccountManager.isdk_accountInfo.setEmailName(params.getString("email"));
                                if(AccountManager.isdk_accountInfo.getEmailName() != null){
                                    AccountManager.isdk_accountInfo.setBindEmail(true);
                                }else{
                                    AccountManager.isdk_accountInfo.setBindEmail(false);
                                }
                                if(AccountManager.isdk_accountInfo.isBindEmail()){
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }

                                LogUtil.d("onSuccess:accountInfo:" + AccountManager.isdk_accountInfo.toString());
                                JSONObject result = new JSONObject();
                                result.put("email", params.getString("email"));
                                result.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                                listener.onSuccess(0, result.toString());
                            } else {
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper getBindInfo post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Asks the server to send a verification code to an email address. The sendtype from params is
     * passed through unchanged, and the device language selects the mail language.
     */
    public void emailCodeSend(final Context context, final JSONObject params, final RequestListener listener) {
        LogUtil.d("AccountHelper emailCodeSend:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {

            Map<String, String> p = new HashMap<String, String>();
            p.put("email", params.getString("email"));
            // Sends the current account's cyid too, so AccountManager.isdk_accountInfo must be set
            // even for a plain code request.
            p.put("cyid", AccountManager.isdk_accountInfo.getCyId());
            p.put("sendtype",params.getString("sendtype"));

            // Falls back to "en" when the device language is unavailable, so the "lag" field is
            // always present.
            String lag = SystemUtils.getDeviceLanguage();
            if(lag != null){
                p.put("lag",lag);
            }else{
                p.put("lag","en");
            }
            String url = AppInfoUtil.getUrlUser() + "/email/send";

            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("AccountHelper emailBind post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper emailBind get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);
                            if (contentJson.getString("code").equals("0")) {

                                // On success, the message also comes from the isdk_errormessage_
                                // prefix, with code "0", so a string resource named
                                // isdk_errormessage_0 must exist. Otherwise the lookup throws and
                                // a success becomes an ERR_CD_UNKNOWN failure.
                                listener.onSuccess(0, context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            } else {
                                // The server code is parsed as an int and also names the localized
                                // message resource.
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper emailBind post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Logs in to another account with email and password and makes it the current account. The new
     * account is saved to the local database, and its cyid and cysid are written to preferences.
     */
    public void emailSwitch(final Context context, final JSONObject params, final RequestListener listener) {
        LogUtil.d("AccountHelper emailSwitch:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            String device_id = SystemUtils.getRegDeviceId(context, false);
            Map<String, String> p = new HashMap<String, String>();
            // No cyid is sent; the server identifies the target account by email and password
            // alone.
            p.put("email", params.getString("email"));
            p.put("password", params.getString("password"));
            p.put("device", device_id);
            p.put("ip", NetWorkUtil.getLocalIpAddress(context));
            String url = AppInfoUtil.getUrlUser() + "/V3/switch/email";

            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("AccountHelper emailSwitch post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper emailSwitch get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);

                            if (contentJson.getString("code").equals("0")) {
                                // Logs the outgoing account before replacement. If
                                // AccountManager.isdk_accountInfo is null, this throws and the
                                // catch reports a failure even though the server accepted the
                                // login.
                                LogUtil.d("切换成功-原来账号:" + AccountManager.isdk_accountInfo.toString());
                                // The new account object starts with the email from params and the
                                // bind flag set. The ids are filled from the response's info
                                // object next.
                                ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                                accountInfo.setEmailName(params.getString("email"));
                                accountInfo.setBindEmail(true);
                                JSONObject infoJson = new JSONObject(contentJson
                                        .getString("info"));
                                accountInfo.setCyId(infoJson.getString("cyid"));
                                accountInfo.setCySid(infoJson.getString("cysid"));
                                // The switch takes effect in memory here. Unlike change, the
                                // previous account is not archived to the database first.
                                AccountManager.isdk_accountInfo = accountInfo;

                                LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());

                                // The flag was just set to true above, so the newly switched
                                // account is saved to the local database here.
                                if (AccountManager.isdk_accountInfo.isBindEmail()) {
                                    CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
                                }

                                // The success payload and the preference writes use the same two
                                // ids, so memory, preferences and the caller agree after a
                                // successful switch.
                                JSONObject result = new JSONObject();
                                result.put("cyid", accountInfo.getCyId());
                                result.put("cysid", accountInfo.getCySid());

                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                                LogUtil.d("onSuccess:result:" + result.toString());
                                listener.onSuccess(0, result.toString());
                            } else {
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper emailSwitch post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Resets the password of an email account using a verification code. No current account is
     * read or changed.
     */
    public void setPassWordEmail(final Context context, final JSONObject params, final RequestListener listener) {
        LogUtil.d("AccountHelper emailSwitch:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            String device_id = SystemUtils.getRegDeviceId(context, false);
            Map<String, String> p = new HashMap<String, String>();
            p.put("email", params.getString("email"));
            p.put("verifycode", params.getString("verifycode"));
            // The caller's "password" value is sent under the form key "newPassword".
            p.put("newPassword", params.getString("password"));
            p.put("device", device_id);
            p.put("ip", NetWorkUtil.getLocalIpAddress(context));
            // The V3 update endpoint for email passwords, posted as a form map with device id and
            // IP.
            String url = AppInfoUtil.getUrlUser() + "/V3/update/emailpwdNobinding";

            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("AccountHelper setPassword post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper setPassword get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);
                            if (contentJson.getString("code").equals("0")) {
                                // The success text comes from ResourcesUtil.getMessage with its
                                // own key, not from the isdk_errormessage_ resources.
                                listener.onSuccess(0, ResourcesUtil.getMessage("isdk_setPassword_success"));
                            } else {
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper setPassword post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Switches accounts locally without any request. Despite the connectivity check, it loads the
     * saved account for loginname from the local database and makes it current. The result goes to
     * the listener synchronously, before this method returns.
     */
    public void emailSwitchWithOutLogin(Context context, String loginname, final RequestListener listener) {
        LogUtil.d("AccountHelper emailSwitch:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            // switch to the account stored locally for this login name
            ISDK_AccountInfo accountInfo = CYISDKDBHelper.getInstance(context).queryData(loginname);


            JSONObject result = new JSONObject();
            result.put("cyid", accountInfo.getCyId());
            result.put("cysid", accountInfo.getCySid());
            // Preferences are updated to the stored account before the current account is archived
            // and replaced.
            SPUtils.setCYIDSP(context, accountInfo.getCyId());
            SPUtils.setCYSIDSP(context, accountInfo.getCySid());
            LogUtil.d("onSuccess:result:" + result.toString());
            LogUtil.d("AccountManager.isdk_accountInfo:"+ AccountManager.isdk_accountInfo);
            // Archives the outgoing account only if it has an email bound. It must run before the
            // assignment below, which drops the only reference.
            if (AccountManager.isdk_accountInfo.isBindEmail()) {
                CYISDKDBHelper.getInstance(context).add(AccountManager.isdk_accountInfo);
            }
            // From here, AccountManager.isdk_accountInfo is the object loaded from the database.
            AccountManager.isdk_accountInfo = accountInfo;
            listener.onSuccess(0, result.toString());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Fetches a text document from the V3 "/get/ppmsg" path for the given type. The request is
     * localized by device language and tagged with a platform derived from AccountManager's
     * logoType. On success, the response's "msg" string is handed back.
     */
    public void getXieyi(final Context context, final String type, final RequestListener listener) {
        LogUtil.d("AccountHelper getXieyi:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            Map<String, String> p = new HashMap<String, String>();
            // A missing device language falls back to "en", so "lag" is always sent.
            String lag = SystemUtils.getDeviceLanguage();
            if(lag != null){
                p.put("lag",lag);
            }else{
                p.put("lag","en");
            }
            // Maps the logo type to a platform value. Cyou, GameBox and GameNuts map to their
            // lowercase names, and any other type falls back to "cyou". A null logoType throws and
            // ends in the outer catch.
            if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)){
                p.put("platform","cyou");
            }else  if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)){
                p.put("platform","gamebox");
            }else  if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
                p.put("platform","gamenuts");
            }else{
                p.put("platform","cyou");
            }

            p.put("type",type);
            String url = AppInfoUtil.getUrlUser() + "/V3/get/ppmsg";


            HttpUtil.postNewAccount(context, url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    LogUtil.d("AccountHelper getXieyi get:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    LogUtil.d("AccountHelper getXieyi get:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject contentJson = new JSONObject(content);
                            // This endpoint's code is read with getInt, so a numeric or
                            // numeric-string "code" works. Zero is success, and the "msg" text is
                            // the result.
                            if (contentJson.getInt("code") == 0) {

                                listener.onSuccess(0, contentJson.getString("msg"));
                            } else {
                                // Non-zero codes map to isdk_errormessage_ plus the code, the same
                                // as the other V3 calls.
                                listener.onFailed(Integer.parseInt(contentJson.getString("code")), context.getString((ResourcesUtil.getString("isdk_errormessage_" + contentJson.getString("code")))));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    LogUtil.d("AccountHelper getXieyi post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        // As elsewhere, a failure body is forwarded raw as a server error through
                        // onFailed.
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
