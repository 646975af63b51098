/*
 * Talks to the billing server over the async HTTP client: getGoodsListData fetches the goods list
 * and getPayOrder asks the server to create an order for a PayEntity, both reporting through a
 * RequestListener. Each first checks connectivity and fails at once without sending anything, then
 * builds its URL from AppInfoUtil.getUrlBilling() plus a URLConstants path and passes the channel
 * id to HttpUtil. Success bodies are parsed with Gson or JSONObject; error bodies with content go
 * through onFailed, which turns the server's ErrorEntity into a listener failure. The class is
 * abstract but declares no abstract methods, so subclasses inherit all three methods as written.
 */
package com.ixraro.cyisdk.pay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * asyncHttpClient 网络请求，与服务器交互的基类
 */

public abstract class BaseHelper {
    /**
     * 与服务器交互返回商品数据集合
     */
    public void getGoodsListData(final Context context, final String channelId, final RequestListener<List<GoodsEntity>> listener) {
        // Offline check happens before any request, so the listener fails synchronously on the
        // caller's thread with ERR_CD_NET_WORK.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        String url = AppInfoUtil.getUrlBilling() + URLConstants.PAYMENT_GOODS;
        // The goods request carries no query parameters; only the URL and channel id identify it.
        RequestParams params = new RequestParams();
        HttpUtil.get(context, url, channelId, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.d("BaseHelper getGoodsListData get:onStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.d("GooglePayHelper getGoodsListData get:onSuccess");
                try {
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        LogUtil.d("onSuccess:content:" + content);
                        // Gson 解析返回结果，得到商品集合
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<GoodsEntity>
                        // type, which a plain List.class would lose.
                        List<GoodsEntity> goodsList = gson.fromJson(content, new TypeToken<List<GoodsEntity>>() {
                        }.getType());
                        listener.onSuccess(statusCode, goodsList);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                                context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                } catch (Exception e) {
                    // Catches malformed JSON from Gson and anything thrown inside
                    // listener.onSuccess, both reported as ERR_CD_UNKNOWN with the exception
                    // message.
                    LogUtil.e(e);
                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.d("BaseHelper getGoodsListData post:onFailure");
                // A failure with a body is handed to onFailed so the server's own message reaches
                // the listener; without a body a generic unknown-error string is used.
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
    }

    /**
     * 请求服务器生成订单
     */
    public void getPayOrder(final Context context, final String channelId, final PayEntity payEntity, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            // Offline order requests fail with code 90001 before any JSON is built.
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // Kept final because the success callback needs the same uid to rebuild the order check
        // string.
        final String uid = payEntity.getUId();
        try {
            String url = AppInfoUtil.getUrlBilling() + URLConstants.CREATE_ORDER_FROM_SERVER;
            JSONObject jsonObject = new JSONObject();
            // The same uid is sent under both account_id and user_id.
            jsonObject.put("account_id", uid);
            jsonObject.put("user_id", uid);
            jsonObject.put("goods_id", payEntity.getGoodsId());
            jsonObject.put("goods_register_id", payEntity.getGoodsRegistId());
            jsonObject.put("goods_number", payEntity.getGoodsNum());
            jsonObject.put("goods_price", String.valueOf(payEntity.getGoodsPrice()));
            jsonObject.put("push_info", payEntity.getPushInfo());
            jsonObject.put("media_channel_id", payEntity.getMediaChannelId());

            // role_id and group_id are only put when non-null, so the server sees the keys missing
            // rather than empty.
            if (payEntity.getRoleId() != null) {        //角色 id
                jsonObject.put("role_id", payEntity.getRoleId());
            }
            if (payEntity.getGroupId() != null) {   //角色组 id
                jsonObject.put("group_id", payEntity.getGroupId());
            }
            HttpUtil.post(context, url, channelId, jsonObject, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    LogUtil.d("BaseHelper getPayOrder post:onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("BaseHelper getPayOrder post:onSuccess");
                    try {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject temp = new JSONObject(content);
                            // getString throws when order_id or orderSign is absent, which lands
                            // in the catch below as failure 99999.
                            String orderId = temp.getString("order_id");
                            String orderIdMd5 = temp.getString("orderSign");
                            // Rebuilds the check source from local values, e.g. uid u1, order o9,
                            // channel c2 gives the text u1|o9|c2.
                            String strOrderSource = uid + "|" + orderId + "|" + channelId;
                            String strOrderContentMd5 = SignUtil.stringToMD5(strOrderSource);
                            // 校验值为前 10 位 MD5 的再次 MD5，MD5 为空时校验值为空串
                            String strCheckMd5 = "";
                            if (!TextUtils.isEmpty(strOrderContentMd5)) {
                                // Hashes only the first 10 characters of the first result; a
                                // non-empty result shorter than 10 would throw here and be
                                // reported as 99999.
                                strCheckMd5 = SignUtil.stringToMD5(strOrderContentMd5.substring(0, 10));
                            }
                            // An order is passed on only when the server's orderSign equals the
                            // locally computed check value; any mismatch fails with 99999 and the
                            // order id is dropped.
                            if (orderIdMd5.equals(strCheckMd5)) {
                                listener.onSuccess(statusCode, orderId);
                            } else {
                                LogUtil.d("Order ID MD5 Check Error");
                                listener.onFailed(99999,
                                        context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999,
                                    context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        listener.onFailed(99999, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("BaseHelper getPayOrder post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,
                                context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * 错误处理方式
     */
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> listener) {
        LogUtil.d("onFailure:content:" + content);
        try {
            Gson gson = new Gson();
            ErrorEntity errorEntity = gson.fromJson(content, new TypeToken<ErrorEntity>() {
            }.getType());
            listener.onFailed(statusCode, errorEntity.getClient_message());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
