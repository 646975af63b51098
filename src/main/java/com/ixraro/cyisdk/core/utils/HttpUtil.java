/*
 * Sends SDK HTTP requests through the loopj client. Each call builds a new client via getClient,
 * which blocks when the calling thread has no Looper. Signed calls pass the request body text to
 * signParams, which sets a 10-second timeout and adds the sign, debug, app key, media channel,
 * channel, tag and version headers before sending. postNewAccount signs differently: its sign goes
 * into the form body, not a header.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.os.Looper;

import com.ixraro.cyisdk.core.constant.AppInfoConstants;
import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Unsigned GET with no extra headers; only the 10-second timeout is set.
     */
    public static void get(Context context, String url,
                           AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        client.setTimeout(10000);
        client.cancelRequests(context, true);
        client.get(url, responseHandler);
    }

    public static void get(Context context, String url, String method,
                           RequestParams params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        LogUtil.d("params:" + params.toString());
        // The sign is computed over params.toString(), the same text logged above.
        signParams(client, context, method, params.toString());
        client.cancelRequests(context, true);
        client.get(url, params, responseHandler);
    }

    public static void post(Context context, String url, String method,
                            RequestParams params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        LogUtil.d("params:" + params.toString());
        signParams(client, context, method, params.toString());
        client.cancelRequests(context, true);
        client.post(url, params, responseHandler);
    }

    public static void post(Context context, String url, String method,
                            JSONObject jsonObject, boolean isSign,
                            AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        LogUtil.d("params:" + jsonObject.toString());
        // With isSign false, no headers are added and the timeout is left unchanged, because
        // signParams is the step that sets both.
        if (isSign)
            signParams(client, context, method, jsonObject.toString());
        client.cancelRequests(context, true);

        StringEntity stringEntity = null;
        try {
            // The body is the JSON text encoded as UTF-8, matching the charset in the content type
            // below.
            stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.post(context, url, stringEntity, "application/json;charset=UTF-8", responseHandler);
        // Goes through LogUtil.e, so it appears only in debug mode, at error level.
        LogUtil.e(client.toString());
    }

    public static void postNewAccount(Context context, String url,
                            Map<String, String> params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        // Writes into the caller's map: appId now and sign after signing, so the map has changed
        // when this returns.
        params.put("appId", AppInfoUtil.getAppId());
        LogUtil.d("params:" + params.toString());
        // Computed after appId is added and before sign is, so the signature covers appId but not
        // itself.
        String sign = signNewAccountParams(client, context, params);
        client.cancelRequests(context, true);
        UrlEncodedFormEntity entity = null;
        try {
            params.put("sign", sign);
            List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>(params.size());
            Set<Map.Entry<String, String>>    entrySet = params.entrySet();
            for(Map.Entry<String, String> entry:entrySet){
                Object value = entry.getValue();
                // Entries with null values are left out of the form.
                if(null!=value){
                    formParams.add(new BasicNameValuePair(entry.getKey(), value.toString()));
                }
            }
            entity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(context, url, entity, "application/x-www-form-urlencoded", responseHandler);
    }

    /**
     * Behaves like the JSON post with isSign true, but without the error-level client log.
     */
    public static void post(Context context, String url, String method,
                            JSONObject jsonObject, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        LogUtil.d("params:" + jsonObject.toString());
        signParams(client, context, method, jsonObject.toString());
        client.cancelRequests(context, true);

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.post(context, url, stringEntity, "application/json;charset=UTF-8", responseHandler);
    }

    /**
     * Returns the sign from SignUtil, or null if creating it throws. Also sets the 10-second
     * timeout.
     */
    private static String signNewAccountParams(AsyncHttpClient client, Context context, Map<String, String> params) {
        String sign = null;
        try {
            sign = SignUtil.createNewAccountSign(context, params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.setTimeout(10000);
        return sign;
    }

    private static void signParams(AsyncHttpClient client, Context context, String method,
                                   String params) {
        String sign = null;
        try {
            sign = SignUtil.createGatewaySign(context, params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.setTimeout(10000);
        client.addHeader(HttpConstants.HTTPCLIENT_HEADER_SIGN, sign);
        String appKey = AppInfoUtil.getAppKey();


        String mediaChannelId = AppInfoUtil.getMediaChannelID();
        // The debug header is "true" only when AppInfoUtil's debug mode is "1". Before init the
        // mode is null, which gives "false".
        client.addHeader(HttpConstants.HTTPCLIENT_HEADER_DEBUG, AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode()) ? "true" : "false");
        client.addHeader(HttpConstants.HTTPCLIENT_HEADER_APP_KEY, appKey);
        client.addHeader(HttpConstants.HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID, mediaChannelId);
        // The channel_id header carries the caller's method argument, not the configured channel
        // ID.
        client.addHeader(HttpConstants.HTTPCLIENT_HEADER_CHANNEL_ID, method);
        client.addHeader(HttpConstants.HTTPCLIENT_HEADER_TAG, "default");
        client.addHeader(HttpConstants.HTTPCLIENT_HEADER_VERSION, "1.0");


    }

    /**
     * SyncHttpClient runs the request on the calling thread, which suits threads without a Looper.
     * The false flag leaves loopj's NoHttpResponseException handling off, and 80 and 443 are the
     * HTTP and HTTPS ports.
     */
    private static AsyncHttpClient getClient() {
        // Return the synchronous HTTP client when the thread is not prepared
        if (Looper.myLooper() == null) {
            return new SyncHttpClient(false, 80, 443);
        } else {
            return new AsyncHttpClient(false, 80, 443);
        }
    }

}
