/*
 * Wraps an in-app billing helper to set up Google Play billing, look up product details, run
 * purchase flows and confirm each in-app purchase with a billing server before consuming it. init
 * must run first, because the other entry points reject calls until mHelper reports setup done and
 * the network is connected. A purchase starts in launchPurchaseFlow, and the host activity's
 * results are forwarded through handleActivityResult to mHelper. In-app goods then pass through
 * verifyOrder, which posts the receipt and consumes the purchase only after the server answers
 * with a success message. launchPurchasePatchFlow and consumeOwnOne find purchases still held in
 * the inventory and run them through the same verifyOrder path, while a Looper blocks the calling
 * thread until a callback quits it.
 */
package com.ixraro.cyisdk.pay.helper;

import android.app.Activity;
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
import com.ixraro.cyisdk.pay.util.ISDKBase64;
import com.ixraro.cyisdk.pay.util.IabBroadcastReceiver;
import com.ixraro.cyisdk.pay.util.IabHelper;
import com.ixraro.cyisdk.pay.util.IabResult;
import com.ixraro.cyisdk.pay.util.Inventory;
import com.ixraro.cyisdk.pay.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayHelper extends BaseHelper {
    /**
     * Created eagerly when the class loads, so every caller shares this one object and its single
     * mHelper.
     */
    private static GooglePayHelper instance = new GooglePayHelper();
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Null until init runs, and replaced with a fresh helper on each init call; other methods
     * check getSetupDone before using it.
     */
    private IabHelper mHelper;

    private GooglePayHelper() {

    }

    /**
     * Double-checked locking around the static field; because the field is already filled at class
     * load, this returns the same object every time.
     */
    public static GooglePayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePayHelper.class) {
                if (instance == null)
                    instance = new GooglePayHelper();
            }
        }
        return instance;
    }

    /**
     * Setup is asynchronous: this returns at once, and the listener later gets onSuccess with code
     * 0 or onFailed with ERR_CD_NO_GOOGLE carrying the setup result's message.
     */
    public void init(Context ctx, Bundle params, final RequestListener<String> listener) {
        LogUtil.d("Creating IAB helper.");
        // create helper
        mHelper = new IabHelper(ctx);

        // debug logging follows the app's debug mode
        mHelper.enableDebugLogging("1".equals(AppInfoUtil.getDebugMode()));

        LogUtil.d("Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtil.d("Setup finished.");
                // The null check covers mHelper being cleared before the setup callback arrives;
                // either case is reported as the no-Google failure.
                if (!result.isSuccess() || mHelper == null) {
                    // 失败处理
                    LogUtil.d("Problem setting up in-app billing: " + result);
                    listener.onFailed(ReturnCodeConstants.ERR_CD_NO_GOOGLE, result.getMessage());
                    return;
                }
                listener.onSuccess(0, result.getMessage());
            }
        });
    }

    /**
     * Runs on a new thread. It first fetches the server's goods list for the given channel through
     * getGoodsListData, then asks mHelper for Google details of those goods, with a null type as
     * in getItemsWithRegistID. Unlike the RegistID variants, it does not check the network or
     * mHelper setup before starting.
     */
    public void getItemsFromGoogle(final Context context, final String channel,
            final ISDKCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager getItemsFromGoogle getGoodsListData:Start");
                getGoodsListData(context, channel, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int code, List<GoodsEntity> result) {
                        if (result != null && result.size() > 0) {
                            ArrayList<String> registIdList = new ArrayList<>(result.size());
                            for (GoodsEntity goodsEntity : result) {
                                // Goods whose register id is empty are dropped; for example, three
                                // goods with one empty id yield a list of two ids sent to
                                // getDetails.
                                if (!StringUtils.isEmpty(goodsEntity.getGoods_register_id())) {
                                    registIdList.add(goodsEntity.getGoods_register_id());
                                }
                            }
                            LogUtil.e("getItemsFromGoogle registIdList: " + registIdList.toString());
                            mHelper.getDetails(registIdList, null, new RequestListener<String>() {
                                @Override
                                public void onSuccess(int i, String result) {
                                    callback.onSuccess(result);
                                }

                                @Override
                                public void onFailed(int i, String error) {
                                    callback.onError(new ISDKException(i, error));
                                }
                            });

                        } else {
                            // A null or empty goods list is reported through onSuccess with a text
                            // message rather than onError, so callers must inspect the string to
                            // tell it from real details.
                            callback.onSuccess("getItemsFormGoogle getGoodsList form billing is null!");
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        callback.onError(new ISDKException(code, error));
                    }
                });
            }
        }).start();
    }

    /**
     * The network and setup checks run synchronously on the caller's thread, so those errors reach
     * the callback before this method returns; only the details lookup runs on a new thread.
     */
    public void getItemsWithRegistID(final Context context, final ArrayList<String> registIdList,
            final  ISDKCallback callback) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
            return;
        }
        if (null == mHelper || !mHelper.getSetupDone()) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,
                    context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null type is passed here, whereas getSubItemsWithRegistID passes "subs" to
                // query subscription products.
                mHelper.getDetails(registIdList, null, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int i, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int i, String error) {
                        callback.onError(new ISDKException(i, error));
                    }
                });
            }
        }).start();

    }

    /**
     * Same checks and threading as getItemsWithRegistID; the only difference is the "subs" type
     * passed to getDetails.
     */
    public void getSubItemsWithRegistID(final Context context,final ArrayList<String> registIdList,
            final  ISDKCallback callback) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
            return;
        }

        if (null == mHelper || !mHelper.getSetupDone()) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,
                    context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                mHelper.getDetails(registIdList, "subs", new RequestListener<String>() {
                    @Override
                    public void onSuccess(int i, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int i, String error) {
                        callback.onError(new ISDKException(i, error));
                    }
                });
            }
        }).start();
    }

    /**
     * 启动购买流程
     *
     * @param ctx Activity实例
     * @param entity PayEntity
     * @param developerPayload developerPayload 回传数据
     * @param listener RequestListener对象
     */
    public void launchPurchaseFlow(final Context ctx, final PayEntity entity,
            String developerPayload, final RequestListener<String> listener) {
        // The network and setup checks come first, so an uninitialised helper fails fast with
        // ERR_CD_UNKNOWN instead of reaching the billing helper.
        if (!NetWorkUtil.isNetworkConnected(ctx)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, ctx.getString(
                    ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        if (null == mHelper || !mHelper.getSetupDone()) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, ctx.getString(
                    ResourcesUtil.getString("isdk_core_unknown_error")));
            return;
        }

        try {
            // Goods type "11" takes the subscription path, and any other value is bought as an
            // in-app item. ctx is cast to Activity in both branches, so a plain Context throws
            // ClassCastException here. Both branches pass 65535 as the request code and the same
            // developerPayload.
            if ("11".equals(entity.getGoodsType())) {
                LogUtil.d("Purchase sub goods.");
                mHelper.launchSubscriptionPurchaseFlow((Activity) ctx, entity.getGoodsRegistId(),
                        65535, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        LogUtil.d("Purchase finished: " + result + ", purchase: " + purchase);
                        if (result.isFailure()) {
                            LogUtil.d("Error purchasing: " + result);
                            // Failure mapping: response -1005 becomes ERR_CD_CANCEL, response 7 is
                            // passed to the listener unchanged, and every other failing response
                            // becomes ERR_CD_UNKNOWN with the result's message.
                            if( -1005 == result.getResponse()) {
                                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, result.getMessage());

                            } else if( result.getResponse() == 7) {
                                listener.onFailed(result.getResponse(), result.getMessage());
                            } else {
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, result.getMessage());
                            }
                            return;
                        }

                        LogUtil.d("Purchase successful.");
                        LogUtil.d("Purchase Verify.");
                        // Subscriptions succeed straight away with the purchase's original JSON;
                        // they skip server verification and are never consumed.
                        listener.onSuccess(0, purchase.getOriginalJson());
                    }
                }, developerPayload);
            } else {
                LogUtil.d("Purchase in-app goods.");
                mHelper.launchPurchaseFlow((Activity) ctx, entity.getGoodsRegistId(), 65535,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        LogUtil.d("Purchase finished: " + result + ", purchase: " + purchase);
                        if (result.isFailure()) {
                            LogUtil.d("Error purchasing: " + result);
                            // Same failure mapping as the subscription branch: -1005 to cancel, 7
                            // passed through, anything else to ERR_CD_UNKNOWN.
                            if( -1005 == result.getResponse()) {
                                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, result.getMessage());

                            } else if( result.getResponse() == 7) {
                                listener.onFailed(result.getResponse(), result.getMessage());
                            } else {
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, result.getMessage());
                            }
                            return;
                        }

                        LogUtil.d("Purchase successful.");
                        LogUtil.d("Purchase Verify.");
                        // A successful in-app purchase is not reported yet; verifyOrder calls the
                        // listener once the server check and consumption have finished.
                        verifyOrder(ctx, entity, purchase, listener);
                    }
                }, developerPayload);
            }

        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.d("Error launching purchase flow. Another async operation in progress.");
            // Thrown when mHelper is already running another async operation; it is reported with
            // code 99999, the same code verifyOrder uses for its failures.
            listener.onFailed(99999,
                    "Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * Blocks the calling thread in its own message loop while it queries the inventory. If
     * regiestId is owned, the purchase goes through verifyOrder, which confirms it with the server
     * and consumes it. Each callback branch quits the Looper so that Looper.loop at the end
     * returns; the outcome is only logged and never returned.
     */
    private void consumeOwnOne(final Context ctx, final String regiestId, final String uid) {
        LogUtil.d("befor buy, query and consume own one.");
        // Looper.prepare throws if this thread already has a Looper, so this method cannot run on
        // the main thread or on any thread that already loops.
        Looper.prepare();
        final Looper myLooper = Looper.myLooper();

        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    LogUtil.d("Query inventory finished.");
                    if (result.isFailure()) {
                        LogUtil.d("Failed to query inventory: " + result);
                        LogUtil.d("befor buy, query own one failed:" + result);
                        if (null != myLooper) {
                            myLooper.quit();
                        }
                        return;
                    }

                    LogUtil.d("Query inventory was successful.");

                    Purchase own = inventory.getPurchase(regiestId);
                    // 判断是否拥有该商品
                    if (own != null) {
                        // A minimal entity carrying only the uid and sku is enough for
                        // verifyOrder; its media channel id stays unset.
                        PayEntity entity = new PayEntity();
                        entity.setUId(uid);
                        entity.setGoodsRegistId(own.getSku());
                        verifyOrder(ctx, entity, own, new RequestListener<String>() {
                            @Override
                            public void onSuccess(int code, String result) {
                                LogUtil.d("befor buy, consume own one success.");
                                if (null != myLooper) {
                                    myLooper.quit();
                                }
                            }

                            @Override
                            public void onFailed(int code, String error) {
                                LogUtil.d("befor buy, consume own one failed." + error);
                                if (null != myLooper) {
                                    myLooper.quit();
                                }
                            }
                        });


                    }  else {
                        LogUtil.d("Query inventory was successful. Own is 0.");

                        if (null != myLooper) {
                            myLooper.quit();
                        }
                    }
                }
            });

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();

            if (null != myLooper) {
                myLooper.quit();
            }
        }
        // Blocks here until one of the callbacks above calls quit on myLooper.
        Looper.loop();
    }

    /**
     * After the usual network and setup checks, this queries the inventory and fetches the
     * server's Google Play goods list. Every owned non-subscription item is then verified and
     * consumed through verifyOrder. Like consumeOwnOne, it runs its own Looper on the calling
     * thread and needs a thread without one.
     */
    public void launchPurchasePatchFlow(final Context ctx, final Bundle bundle, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(ctx)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    ctx.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        if (null == mHelper || !mHelper.getSetupDone()) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
                    ctx.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            return;
        }

        Looper.prepare();
        final Looper myLooper = Looper.myLooper();

        try {
            mHelper.queryInventoryAsync(new IabHelper.
                    QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
                    LogUtil.d("Query inventory finished.");
                    if (result.isFailure()) {
                        LogUtil.d("Failed to query inventory: " + result);
                        // An inventory failure passes the billing response code straight to the
                        // listener, not a mapped SDK constant.
                        listener.onFailed(result.getResponse(), result.getMessage());

                        if (null != myLooper) {
                            myLooper.quit();
                        }
                        return;
                    }

                    LogUtil.d("Query inventory was successful.");
                    getGoodsListData(ctx, ChannelConstants.CHANNEL_GOOGLE_PLAY, new RequestListener<List<GoodsEntity>>() {
                        @Override
                        public void onSuccess(int code, List<GoodsEntity> result) {
                            // An empty goods list is a failure here, whereas getItemsFromGoogle
                            // treats it as success.
                            if (result.size() > 0) {
                                List<PayEntity> entityList = new ArrayList<>();
                                List<Purchase> ownList = new ArrayList<>();
                                for (GoodsEntity goodsEntity : result) {

                                    // subscription goods are skipped
                                    if (goodsEntity.getType() == 11) {
                                        continue;
                                    }

                                    Purchase own = inventory.getPurchase(
                                            goodsEntity.getGoods_register_id());

                                    // 判断是否拥有该商品
                                    if (own != null) {
                                        PayEntity entity = new PayEntity();
                                        // The uid comes from the bundle's "uid" key; a missing key
                                        // leaves it null, and verifyOrder sends that null in its
                                        // request.
                                        entity.setUId(bundle.getString("uid"));
                                        entity.setGoodsRegistId(own.getSku());
                                        entityList.add(entity);
                                        ownList.add(own);
                                    }
                                }

                                // entityList and ownList are filled in pairs, so index i in one
                                // matches index i in the other. For example, two owned goods cause
                                // two verifyOrder calls that share one listener, so the listener
                                // is invoked once per purchase.
                                if (entityList.size() > 0 && ownList.size() > 0) {
                                    for (int i = 0; i < entityList.size(); i++) {
                                        verifyOrder(ctx, entityList.get(i), ownList.get(i), listener);
                                    }
                                } else {
                                    // Nothing owned counts as success with an empty string, and
                                    // the loop is quit at once.
                                    listener.onSuccess(0, "");
                                    if (null != myLooper) {
                                        myLooper.quit();
                                    }
                                }

                            } else {
                                LogUtil.d("Goods List is Empty!");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, ctx.getString(
                                        ResourcesUtil.getString("isdk_core_unknown_error")));

                                if (null != myLooper) {
                                    myLooper.quit();
                                }
                            }

                        }

                        @Override
                        public void onFailed(int code, String error) {
                            listener.onFailed(code, error);
                            if (null != myLooper) {
                                myLooper.quit();
                            }
                        }
                    });

                }
            });

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        Looper.loop();
    }


    // 结果处理
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns silently if init never ran; otherwise the result goes to mHelper, and the
        // boolean it returns only decides whether a log line is written.
        LogUtil.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper == null) {
            return;
        }

        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {

            LogUtil.d("onActivityResult handled by IABUtil.");
            return;
        }
    }

    /**
     * Builds the request with the uid under both account_id and user_id. The receipt is Base64 of
     * a JSON object holding the purchase's original JSON as "data" and its signature as "sign".
     * The request is posted to the billing URL plus VERIFY_ORDER, and every failure inside this
     * method reports code 99999 unless the server's failure body is passed to onFailed.
     */
    private void verifyOrder(final Context ctx, final PayEntity entity, final Purchase purchase,
            final RequestListener<String> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("account_id", entity.getUId());
            params.put("user_id", entity.getUId());
            params.put("goods_register_id", entity.getGoodsRegistId());
            params.put("media_channel_id", entity.getMediaChannelId());

            JSONObject objReceipt = new JSONObject();
            objReceipt.put("data", purchase.getOriginalJson());
            objReceipt.put("sign", purchase.getSignature());
            String jsonStr = objReceipt.toString();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            params.put("receipt", ISDKBase64.encode(jsonStr.getBytes()));

            HttpUtil.post(ctx, AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER, "4002",
                    params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        byte[] responseBody) {
                    LogUtil.d("GooglePayHelper verifyOrder post:onSuccess");
                    if (null != responseBody) {
                        try {
                            String content = new String(responseBody);
                            LogUtil.d("onSuccess:content:" + content);
                            JSONObject object = new JSONObject(content);
                            // Only an exact "message" of "success" counts as verified; a missing
                            // key or any other text goes to the failure branch.
                            if (object.has("message") &&
                                    object.getString("message").equals(
                                            "success")) {
                                // 消费掉商品
                                if (purchase.getSku().equals(entity.getGoodsRegistId())) {
                                    mHelper.consumeAsync(purchase,
                                            new IabHelper.OnConsumeFinishedListener() {
                                        @Override
                                        public void onConsumeFinished(
                                                Purchase consumedPurchase, IabResult result) {
                                            LogUtil.d("Consumption finished. Purchase: " +
                                                    consumedPurchase + ", result: " + result);
                                            // Success is reported with the consumed purchase's
                                            // original JSON. A failed consume, or mHelper cleared
                                            // in the meantime, reports 99999 even though the
                                            // server has already verified the order.
                                            if (mHelper != null && result.isSuccess()) {
                                                LogUtil.d("Consumption successful. Provisioning.");
                                                // 成功
                                                listener.onSuccess(0, consumedPurchase.
                                                        getOriginalJson());
                                            } else {
                                                LogUtil.d("Error while consuming: " + result);
                                                listener.onFailed(99999,
                                                        ctx.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                            }
                                            LogUtil.d("End consumption flow.");
                                        }
                                    });

                                } else {
                                    // 不相同的有可能其他进程消耗掉Owned的订单
                                    LogUtil.e("Other Process intercept?");
                                    listener.onFailed(99999,
                                            ctx.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }

                            } else {
                                LogUtil.e("There is no message or the message is no success.");
                                listener.onFailed(99999,
                                        ctx.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }

                        } catch (Exception e) {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }

                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,
                                ctx.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        byte[] responseBody, Throwable error) {
                    LogUtil.d("GooglePayHelper verifyOrder post:onFailure");
                    if (null != responseBody) {
                        String content = new String(responseBody);
                        // A failure that has a body is passed, with its HTTP status, to the
                        // onFailed method on the helper object itself, which builds the listener's
                        // error.
                        GooglePayHelper.this.onFailed(ctx, statusCode, content, listener);

                    } else {
                        LogUtil.d("ResponseBody is null.");
                        listener.onFailed(99999,
                                ctx.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });

        } catch (JSONException e) {
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }
    }
}
