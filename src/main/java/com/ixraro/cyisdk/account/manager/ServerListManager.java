/*
 * Fetches the game-server list from the billing service with an asynchronous HTTP GET and hands
 * the raw reply text, or an ISDKException, to the caller's ISDKCallback. The public getServerList
 * passes straight to getFromServer. getFromServer builds the query from the Bundle's
 * "app_version", a local timestamp and a fixed OS value. The response handler turns a non-null
 * body into a success. Every other outcome, including exceptions thrown while building the
 * request, goes to onError.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * <p>ClassName: ServerListManager</p>
 * <p>Description: 获取区服信息管理器</p>
 */
public class ServerListManager {


    /**
     * Created eagerly when the class loads, so getInstance's null check finds it already set.
     */
    private static ServerListManager instance = new ServerListManager();

    private ServerListManager() {
    }

    public static ServerListManager getInstance() {
        if (instance == null) {
            synchronized (ServerListManager.class) {
                if (instance == null) {
                    instance = new ServerListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Results arrive later through callback, not as a return value. bundle must be non-null: a
     * null bundle throws inside getFromServer and is reported through callback.onError.
     */
    public void getServerList(final Context context, final Bundle bundle, final ISDKCallback callback) {
        getFromServer(context, bundle, callback);
    }

    private void getFromServer(final Context context, final Bundle bundle, final ISDKCallback callback) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("app_version", bundle.getString("app_version")); //游戏版本号
            // Local time as 14 digits, year first; for example 14:05:09 makes the last six digits
            // 140509.
            requestParams.put("time",  new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())); // 时间
            requestParams.put("os", "android"); //操作系统
            // The target URL is the billing base URL plus the server-query path, and the channel
            // ID is passed along with the parameters.
            HttpUtil.get(context,
                    AppInfoUtil.getUrlBilling() + URLConstants.QUERY_SERVER,
                    AppInfoUtil.getChannelID(),
                    requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("Get serverlist form server post:onStart");        }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("Get serverlist form server post:onSuccess");
                    try {
                        if (null != responseBody) {
                            // Decoded with the platform default charset and handed over unparsed,
                            // so callers receive the raw text.
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            callback.onSuccess(content);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                        }

                    } catch (Exception e) {
                        // An exception thrown by the caller's own onSuccess is also caught here
                        // and turned into an onError call.
                        LogUtil.e(e);
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("Get serverlist form server post:onFailure");
                    if (null != responseBody) {
                        String content = new String(responseBody);
                        // The HTTP status code becomes the error code and the body text the
                        // message; a 500 reply with body "busy" gives code 500 and message "busy".
                        callback.onError(new ISDKException(statusCode, content));
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building or sending the request, such as a null bundle, and
            // reports them with the unknown-error code and the exception message.
            LogUtil.e(e);
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
        }
    }

}
