/*
 * Runs an in-app purchase through the store's IapPlugin and then asks the billing server to verify
 * the returned receipt. pay() picks development or release plugin mode from manifest metadata,
 * builds PaymentParams from the PayEntity and order id, and sends the request. It then blocks the
 * calling thread in Looper.loop() until a plugin callback quits that looper. On result code "0000"
 * it packs the transaction id and URL-encoded receipt into JSON and hands it to
 * postPurchaseToServer. The IabHelper-based methods list store item details, replay owned
 * purchases for server verification, and consume them through mHelper. All outcomes reach callers
 * through RequestListener or ISDKCallback with numeric codes.
 */
package com.ixraro.cyisdk.pay.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ChannelConstants;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.onestoreutil.ConverterFactory;
import com.ixraro.cyisdk.pay.onestoreutil.ParamsBuilder;
import com.ixraro.cyisdk.pay.onestoreutil.Response;
import com.ixraro.cyisdk.pay.util.Base64;
import com.ixraro.cyisdk.pay.util.ISDKBase64;
import com.ixraro.cyisdk.pay.util.IabBroadcastReceiver;
import com.ixraro.cyisdk.pay.util.IabHelper;
import com.ixraro.cyisdk.pay.util.IabResult;
import com.ixraro.cyisdk.pay.util.Inventory;
import com.ixraro.cyisdk.pay.util.Purchase;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.PaymentParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton payment helper; HTTP failure bodies are passed to the inherited BaseHelper.onFailed,
 * so error mapping for the verification calls lives in the base class.
 */
public class OneStorePayHelper extends BaseHelper {

    /**
     * Created when the class is loaded, so getInstance returns this object without building one.
     */
    private static OneStorePayHelper instance = new OneStorePayHelper();
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Billing helper for the item-detail, inventory, consume and activity-result paths.
     * launchPurchasePatchFlow fails with ERR_CD_UNKNOWN unless it is non-null and getSetupDone()
     * is true, and handleActivityResult ignores results while it is null.
     */
    private IabHelper mHelper;
    /**
     * Replaced on every pay() call according to the debug-mode metadata, so the plugin mode always
     * follows the current manifest value.
     */
    private IapPlugin mPlugin;

    private OneStorePayHelper() {

    }

    public static OneStorePayHelper getInstance() {
        if (instance == null) {
            synchronized (OneStorePayHelper.class) {
                if (instance == null) {
                    instance = new OneStorePayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only logs; no plugin or billing helper is created here, and pay() creates mPlugin itself.
     */
    public void init(final Context context, Bundle bundle, final RequestListener<String> listener) {
        LogUtil.d("Creating OneStore pay helper.");
    }

    /**
     * 支付
     */
    public void pay(final Context context, PayEntity payEntity, String order_id, final RequestListener<String> listener) {

        LogUtil.d(" OneStorePayHelper OneStore pay .");
        // Looper.prepare throws if the current thread already has a Looper, so pay must run on a
        // worker thread that has none, not the main thread. The callbacks below capture this
        // looper and quit it to release the Looper.loop() call near the end of the method.
        Looper.prepare();
        final Looper  myLooper = Looper.myLooper();

        final PayEntity bundle = payEntity;
        final String orderId = order_id;
        // Only the exact metadata value "development" selects development mode; anything else,
        // including a missing value, falls through to "release".
        String debugMode = AppInfoUtil.getMetaData("onestore_debug_mode");
        LogUtil.d(" OneStore pay . debugMode:" + debugMode);//"development" release
        if ("development".equals(debugMode)) {
            LogUtil.d(" OneStore pay . debugMode:development");
            mPlugin = IapPlugin.getPlugin(context, "development");
        } else {
            LogUtil.d(" OneStore pay . debugMode:release");
            mPlugin = IapPlugin.getPlugin(context, "release");
        }
        makeRequest(context, bundle, orderId);

        // The empty-string fallbacks give the PaymentParams builder a non-null product name, tid
        // and bpinfo even when the PayEntity or order id has none.
        String productName = bundle.getGoodsName();
        if (StringUtils.isEmpty(productName)) {
            productName = "";
        }
        String tid = bundle.getUId();
        if (StringUtils.isEmpty(tid)) {
            tid = "";
        }
        // The order id travels to the plugin as bpinfo. The same id is added to the purchase JSON
        // sent to the server as order_id.
        String bpinfo = orderId;
        if (StringUtils.isEmpty(bpinfo)) {
            bpinfo = "";
        }
        // The app id comes from the "isdk.onestore_id" metadata key, and the product is identified
        // by the goods register id from the PayEntity.
        PaymentParams params = new PaymentParams.Builder(AppInfoUtil.getMetaData("isdk.onestore_id"), bundle.getGoodsRegistId())
                .addProductName(productName)
                .addTid(tid)
                .addBpInfo(bpinfo)
                .build();

        // A final alias is needed so the anonymous RequestCallback can read the entity when the
        // response arrives.
        final PayEntity finalPayEntity = payEntity;

        //调用支付接口
        String req = mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {
            /**
             * @param response JSON 형식 데이터
             */
            @Override
            public void onResponse(IapResponse response) {
                LogUtil.d("OneStore pay callback onResponse.");
                // A null response or one with zero content length is reported as failure 100 and
                // ends the blocking loop.
                if (response != null && response.getContentLength() > 0) {
                    String body = response.getContentToString();
                    // The plugin body is JSON; the converter returns null when it cannot produce a
                    // Response, which is reported as failure 100.
                    Response r = ConverterFactory.getConverter().fromJson(body);
                    body = response.getContentToString();
                    if (r == null) {
                        //오류
                        LogUtil.d("OneStore pay callback onResponse response is null.");
                        listener.onFailed(100,"onResponse() invalid response data");
                        if (myLooper != null) {
                            myLooper.quit();
                        }
                    } else if (r.result.code.equals("0000")) {

                        // Result code "0000" is the only success case. The JSON built here carries
                        // appid, txid, the receipt URL-encoded as UTF-8, order_id and product_id;
                        // for example a receipt "a+b" is stored as "a%2Bb".
                        JSONObject putPurchaseJson = new JSONObject();
                        try {

                            putPurchaseJson.put("appid", AppInfoUtil.getMetaData("isdk.onestore_id"));
                            putPurchaseJson.put("txid", r.result.txid);
                            putPurchaseJson.put("signdata", URLEncoder.encode((r.result.receipt), "UTF-8"));


                            putPurchaseJson.put("order_id", orderId);
                            putPurchaseJson.put("product_id", finalPayEntity.getGoodsRegistId());
                            LogUtil.d("postPurchaseToServer:" + putPurchaseJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (myLooper != null) {
                                myLooper.quit();
                            }
                        }

                        //요청 성공함
                        //Server 등록
                        LogUtil.d("OneStore pay callback onResponse post purchase to server.");
                        // The final success or failure of the purchase is reported later by the
                        // HTTP callbacks in postPurchaseToServer, not here.
                        postPurchaseToServer(context, finalPayEntity, putPurchaseJson, listener);
                    } else {
                        //구매 실패.
                        LogUtil.d("OneStore pay callback onResponse equals 0000.");
                        // Any result code other than "0000" is reported as failure 200 and quits
                        // the looper.
                        listener.onFailed(200,"Failed to request to purchase a item");
                        if (myLooper != null) {
                            myLooper.quit();
                        }
                    }
                } else {
                    LogUtil.d("OneStore pay callback onResponse is null.");
                    listener.onFailed(100,"onResponse() response data is null");
                    if (myLooper != null) {
                        myLooper.quit();
                    }
                    return;
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, String extras){
                LogUtil.d("OneStore pay callback onError.");
                // The plugin's errorCode, errorMessage and extras are not forwarded; the listener
                // always receives code 100 with a fixed message.
                listener.onFailed(100,"sendPaymentRequest onError() .");
                if (myLooper != null) {
                    myLooper.quit();
                }
            }


        }, params);

        // Blocks this thread until one of the callbacks above calls myLooper.quit(); the lines
        // below run only after that.
        Looper.loop();//block here

        // req is the value sendPaymentRequest returned before the loop started; a null value is
        // reported to the listener as failure 100.
        LogUtil.d("OneStore pay req:" + req);
        //결재 결과
        if (req != null) {
            LogUtil.d("OneStore pay callback pay is ok.");
        } else {
            LogUtil.d("OneStore pay callback req is null.");
            listener.onFailed(100,"onResponse() response data is null");
        }

    }

    /**
     * Builds the verification body from the entity and the purchase JSON made in pay(), then posts
     * it to the billing server. The whole purchase JSON is Base64-encoded into "purchase", and
     * "signature" reuses the already URL-encoded receipt. The user id fills account_id, user_id
     * and tid, the register id fills both goods fields, and the group id fills both group fields.
     */
    private void postPurchaseToServer(Context context, final PayEntity bundle, JSONObject item, final RequestListener listener) {


        JSONObject jsonData = new JSONObject();
        try {
            String userId = bundle.getUId();
            String tstore_app_code = AppInfoUtil.getMetaData("isdk.onestore_id");
            String purchase = item.toString();
            String encodepurchase = Base64.encode(purchase.getBytes());
            // getString throws if the item lacks signdata or txid; the catch at the end only logs,
            // so in that case no request is sent and the listener is not called.
            String signature = item.getString("signdata");


            jsonData.put("goods_id", bundle.getGoodsRegistId());
            jsonData.put("goods_register_id", bundle.getGoodsRegistId());
            jsonData.put("tstore_app_code", tstore_app_code);//onestore_id
            jsonData.put("purchase", encodepurchase);
            jsonData.put("signature", signature);
            jsonData.put("account_id", userId);
            jsonData.put("user_id", userId);
            jsonData.put("txid", item.getString("txid"));
            jsonData.put("tid", userId);
            jsonData.put("group_id", bundle.getGroupId());
            jsonData.put("group_name", bundle.getGroupId());
            jsonData.put("role_id", bundle.getRoleId());
            jsonData.put("role_name", bundle.getRoleName());
            jsonData.put("push_info", bundle.getPushInfo());
            // app_version is sent as the literal text "version", not read from the app.
            jsonData.put("app_version", "version");
            jsonData.put("media_channel_id", bundle.getMediaChannelId());

            // The endpoint path is appended to the billing base URL from AppInfoUtil; the result
            // arrives in the handler below.
            HttpUtil.post(context, AppInfoUtil.getUrlBilling() + "/cyou/order/verifyForOneStore.json",
                    "5001", jsonData, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("OneStorePayHelper verifyOrder post:onSuccess");
                            if (responseBody != null) {
                                try {
                                    String content = new String(responseBody);
                                    LogUtil.d("onSuccess:content:" + content);
                                    JSONObject back = new JSONObject(content);
                                    // Success requires a "message" field equal to "success"; then
                                    // the listener receives code 1 and the raw response body.
                                    if (back.has("message") && back.getString("message").equals("success")) {
                                        //server 验证订单成功

                                        LogUtil.d("OneStore pay callback verify order success.");
                                        listener.onSuccess(1,content);
                                    }
                                } catch (Exception ex) {
                                    LogUtil.e(ex);
                                    // A body that is not valid JSON ends here and is reported as
                                    // 99999 with the parser's message.
                                    listener.onFailed(99999,ex.getMessage());
                                }
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                // A null body on an HTTP success is reported as 99999 with the
                                // localized unknown-error text.
                                listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("OneStore pay  verifyOrder post:onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                // An error response with a body is passed to BaseHelper.onFailed
                                // along with the HTTP status, which reports to the listener.
                                OneStorePayHelper.this.onFailed(context, statusCode, content, listener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }


                    });
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Sends the same verification request as postPurchaseToServer with two differences. The
     * "purchase" field is the fixed marker "orderpatch" rather than the encoded purchase JSON, and
     * success is reported with a readable message instead of the server body.
     */
    private void OrderPatch(Context context, final PayEntity bundle, JSONObject item, final RequestListener listener) {

        JSONObject jsonData = new JSONObject();
        try {
            final String uid = bundle.getUId();
            String tstore_app_code = AppInfoUtil.getMetaData("isdk.onestore_id");
            String purchase = item.toString();
            Base64.encode(purchase.getBytes());
            // The value sent in "purchase" is this literal, so the server receives the marker text
            // and not the encoded item.
            purchase = "orderpatch";
            String signature = item.getString("signdata");


            jsonData.put("goods_id", bundle.getGoodsRegistId());
            jsonData.put("goods_register_id", bundle.getGoodsRegistId());
            jsonData.put("tstore_app_code", tstore_app_code);//onestore_id
            jsonData.put("purchase", purchase);
            jsonData.put("signature", signature);
            jsonData.put("account_id", uid);
            jsonData.put("user_id", uid);
            jsonData.put("txid", item.getString("txid"));
            jsonData.put("tid", uid);
            jsonData.put("group_id", bundle.getGroupId());
            jsonData.put("group_name", bundle.getGroupId());
            jsonData.put("role_id", bundle.getRoleId());
            jsonData.put("role_name", bundle.getRoleName());
            jsonData.put("push_info", bundle.getPushInfo());
            LogUtil.d("-------push_info:" + bundle.getPushInfo());
            jsonData.put("app_version", "version");
            jsonData.put("media_channel_id", bundle.getMediaChannelId());

            HttpUtil.post(context, AppInfoUtil.getUrlBilling() + "/cyou/order/verifyForOneStore.json",
                    "5001", jsonData, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("GooglePayHelper verifyOrder post:onSuccess");
                            if (responseBody != null) {
                                try {
                                    String content = new String(responseBody);
                                    LogUtil.d("onSuccess:content:" + content);
                                    JSONObject back = new JSONObject(content);
                                    if (back.has("message") && back.getString("message").equals("success")) {
                                        //server 验证订单成功

                                        LogUtil.d("OneStore pay callback verify order success.");
                                        // The success text is built from uid and goods name; uid
                                        // "u1" with goods "Gems" gives "u1 pay for Gems success".
                                        listener.onSuccess(1,uid + " pay for " + bundle.getGoodsName() +" success");
                                    }
                                } catch (Exception ex) {
                                    LogUtil.e(ex);
                                    listener.onFailed(99999,ex.getMessage());
                                }
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("OneStore pay  verifyOrder post:onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                OneStorePayHelper.this.onFailed(context, statusCode, content, listener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }


                    });
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Collects appid, product_id, goodsName, tid and bpinfo into a ParamsBuilder and returns its
     * built string. Each optional value that is null or empty is written as "", so every key is
     * always present.
     */
    private String makeRequest(Context context, PayEntity bundle, String order_id) {

        ParamsBuilder bb = new ParamsBuilder();
        bb.put("appid", AppInfoUtil.getMetaData("isdk.onestore_id"))
                .put("product_id", bundle.getGoodsRegistId());

        String goodsName = bundle.getGoodsName();
        if (!StringUtils.isEmpty(goodsName)) {
            bb.put("goodsName", goodsName);
        }else{
            bb.put("goodsName", "");
        }


        String uid = bundle.getUId();
        if (!StringUtils.isEmpty(uid)) {
            bb.put("tid", uid);
        }else{
            bb.put("tid", "");
        }

        if (!StringUtils.isEmpty(order_id)) {
            bb.put("bpinfo", order_id);
        }else{
            bb.put("bpinfo", "");
        }

        return bb.build();


    }


    public void launchPurchaseFlow(Context context, PayEntity bundle, String orderID, RequestListener<String> listener) {

    }

    /**
     * 从平台获取定价信息
     */
    public void getItemsFromGoogle(final Context context, String channelID, final ISDKCallback<String> callback) {
        // Runs on a new thread so CheckUtil.checkInit and the goods-list request do not block the
        // caller. Results return through the ISDKCallback on that thread's callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager getItemsFromGoogle getGoodsListData:Start");
                getGoodsListData(context, channelID, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int statuscode, List<GoodsEntity> ll) {
                        // Only goods with a non-empty register id are queried; a null or empty
                        // goods list is reported through onSuccess with an explanatory string, not
                        // through onError.
                        if (ll != null && ll.size() > 0) {
                            ArrayList<String> registIdList = new ArrayList<String>(ll.size());
                            for (GoodsEntity g : ll) {
                                if (!StringUtils.isEmpty(g.getGoods_register_id())) {
                                    registIdList.add(g.getGoods_register_id());
                                }
                            }

                            LogUtil.e("getItemsFromGoogle registIdList: " + registIdList.toString());

                            // The detail lookup's message is passed to the callback unchanged, and
                            // its failures are wrapped in ISDKException with the same code and
                            // message.
                            mHelper.getDetails(registIdList, null, new RequestListener<String>() {
                                @Override
                                public void onSuccess(int statuscode, String message) {
                                    callback.onSuccess(message);
                                }

                                @Override
                                public void onFailed(int errorCode, String message) {
                                    ISDKException e = new ISDKException(errorCode, message);
                                    callback.onError(e);
                                }
                            });
                        } else {
                            callback.onSuccess("getItemsFormGoogle getGoodsList form billing is null!");
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        // A failure to fetch the goods list from billing is wrapped in an
                        // ISDKException carrying the original code and message.
                        ISDKException e = new ISDKException(errorCode, message);
                        callback.onError(e);
                    }
                });
            }
        }).start();

    }

    /**
     * Reports ERR_CD_NET_WORK with the localized network hint when the device is offline.
     */
    public void getItemsWithRegistID(Context context, ArrayList<String> arrayList, ISDKCallback isdkCallback) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            isdkCallback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
        }
    }


    /**
     * 补单
     */
    public void launchPurchasePatchFlow(final Context context, final Bundle bundle, final RequestListener<String> listener) {

        // Checks are done before Looper.prepare, so an offline device or an unready helper fails
        // fast without touching the thread's looper.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        if (mHelper == null || !mHelper.getSetupDone()) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            return;
        }
        // As in pay(), the calling thread must not already own a Looper; Looper.loop() below keeps
        // it blocked until a callback quits the looper.
        Looper.prepare();
        final Looper  myLooper = Looper.myLooper();
        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
                    LogUtil.d("Query inventory finished.");

                    // A failed inventory query forwards the helper's response code and message and
                    // releases the blocking loop.
                    if (result.isFailure()) {
                        LogUtil.d("Failed to query inventory: " + result);
                        listener.onFailed(result.getResponse(),result.getMessage());
                        if (myLooper != null) {
                            myLooper.quit();
                        }
                        return;
                    }

                    LogUtil.d("Query inventory was successful.");
                    // 1) 获取商品列表

                    getGoodsListData(context, ChannelConstants.CHANNEL_GOOGLE_PLAY, new RequestListener<List<GoodsEntity>>() {
                        @Override
                        public void onSuccess(int statuscode, List<GoodsEntity> ll) {
                            if (ll.size() > 0) {
                                List<PayEntity> payEntityList = new ArrayList<>();
                                List<Purchase> purchaseList = new ArrayList<>();
                                // For each goods entry, the inventory is checked for an owned
                                // purchase under its register id. A PayEntity is created with the
                                // bundle's "uid" and the purchase SKU, and the two lists stay
                                // index-aligned. For example, with goods A, B and C where only B
                                // is owned, both lists hold one entry for B.
                                for (GoodsEntity g : ll) {
                                    Purchase purchase = inventory.getPurchase(g.getGoods_register_id());
                                    if (purchase != null) {
                                        PayEntity pe = new PayEntity();
                                        pe.setUId(bundle.getString("uid"));
                                        pe.setGoodsRegistId(purchase.getSku());
                                        payEntityList.add(pe);
                                        purchaseList.add(purchase);
                                    }
                                }

                                if (payEntityList.size() > 0 && purchaseList.size() > 0) {
                                    for (int i = 0; i < payEntityList.size(); i++) {
                                        // Each owned purchase is verified separately, so the
                                        // listener can be called once per purchase rather than
                                        // once for the whole patch run.
                                        verifyOrder(context, payEntityList.get(i), purchaseList.get(i), listener);
                                    }
                                } else {
                                    // Goods exist but none is owned: this is reported as success
                                    // with code 0 and an empty message.
                                    listener.onSuccess(0,"");
                                    if (myLooper != null) {
                                        myLooper.quit();
                                    }
                                    return;
                                }
                            } else {
                                // An empty goods list from billing is reported as ERR_CD_UNKNOWN.
                                LogUtil.d("Goods List is Empty!");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                if (myLooper != null) {
                                    myLooper.quit();
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String message) {
                            // A goods-list failure is forwarded with its original code and
                            // message, and the looper is quit so the blocked caller can return.
                            listener.onFailed(errorCode,message);
                            if (myLooper != null) {
                                myLooper.quit();
                            }
                        }
                    });


                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Thrown when the billing helper already has an async operation running; it is only
            // printed, and the listener gets no callback from this path.
            e.printStackTrace();
        }

        Looper.loop();//block here
    }


    /**
     * Activity results must be passed here so the billing helper can finish a purchase flow; a
     * true return means the helper recognised and handled the request code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) {
            return;
        }
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            LogUtil.d("onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Posts account and user id, register id, channel id and a receipt to the billing server's
     * verify endpoint. The receipt is ISDKBase64 of a JSON object holding the purchase's original
     * JSON under "data" and its signature under "sign". After the server accepts it, the purchase
     * is consumed through mHelper.
     */
    private void verifyOrder(Context context, final PayEntity bundle, final Purchase item, final RequestListener<String> listener) {

        //post to server.

        JSONObject jsonData = new JSONObject();

        try {
            // 1、用户userId
            jsonData.put("account_id", bundle.getUId());
            jsonData.put("user_id", bundle.getUId());
            // 2、商品ID
            jsonData.put("goods_register_id", bundle.getGoodsRegistId());
            // 3、当前版本channelId
            jsonData.put("media_channel_id", bundle.getMediaChannelId());
            // 4、收据
            JSONObject obj = new JSONObject();
            obj.put("data", item.getOriginalJson());
            obj.put("sign", item.getSignature());
            String receipt = ISDKBase64.encode(obj.toString().getBytes());
            jsonData.put("receipt", receipt);

            // 5、request
            HttpUtil.post(context, AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER, "4002", jsonData, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("GooglePayHelper verifyOrder post:onSuccess");
                    if (responseBody != null) {
                        try {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject back = new JSONObject(content);
                            if (back.has("message") && back.getString("message").equals("success")) {
                                //server 验证订单成功
                                if (item.getSku().equals(bundle.getGoodsRegistId())) {

                                    // Consumption runs asynchronously; its callback reports code 0
                                    // with the purchase JSON on success, or 99999 if the helper is
                                    // gone or the result failed.
                                    mHelper.consumeAsync(item, new IabHelper.OnConsumeFinishedListener() {
                                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                                            LogUtil.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
                                            // 2）消耗商品
                                            if (mHelper != null && result.isSuccess()) {
                                                LogUtil.d("Consumption successful. Provisioning.");
                                                listener.onSuccess(0,purchase.getOriginalJson());
                                            } else {
                                                LogUtil.d("Error while consuming: " + result);
                                                listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                            }

                                            LogUtil.d("End consumption flow.");
                                        }
                                    });

                                    LogUtil.d("Consumption successful. Provisioning.");
                                    listener.onSuccess(0,item.getOriginalJson());
                                } else {
                                    // A SKU that differs from the entity's register id is reported
                                    // as 99999 without consuming the purchase.
                                    LogUtil.e("Other Process intercept?");
                                    listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            } else {
                                // A reply without message "success" is reported as 99999, and the
                                // purchase is left unconsumed.
                                LogUtil.e("There is no message or the message is no success.");
                                listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } catch (Exception ex) {
                            LogUtil.e(ex);
                            listener.onFailed(99999,ex.getMessage());
                        }
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("GooglePayHelper verifyOrder post:onFailure");
                    if (responseBody != null) {
                        String content = new String(responseBody);
                        // An error response with a body is handed to BaseHelper.onFailed with the
                        // HTTP status; without a body the listener gets the localized
                        // unknown-error text.
                        OneStorePayHelper.this.onFailed(context, statusCode, content, listener);
                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (JSONException e) {
            // JSON building errors before the post are reported as 99999 with the exception
            // message, and no request is sent.
            LogUtil.e(e);
            listener.onFailed(99999,e.getMessage());
        }
    }
}
