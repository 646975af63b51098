/*
 * Routes payment calls by store channel to helper classes and turns their listener results into
 * ISDKCallback results. Failures are wrapped as ISDKException with the helper's code and message.
 * Purchase, patch and goods-list calls each start a new background thread. A purchase first asks
 * GooglePayHelper.getPayOrder for an order with a channel code, and only the returned order ID
 * goes on to that store's purchase step. Two volatile flags on the one shared instance allow one
 * pending purchase and one pending patch at a time.
 */
package com.ixraro.cyisdk.pay.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ChannelConstants;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.helper.GooglePayHelper;
import com.ixraro.cyisdk.pay.helper.OneStorePayHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PayManager {

    /**
     * Created eagerly when the class loads and never reset to null, so getInstance always finds it
     * set and its locked branch does not run.
     */
    private static PayManager instance = new PayManager();
    /**
     * Guards patchWithGooglePlay the same way isPay guards purchases, but on its own, so a patch
     * can be pending while a purchase is.
     */
    private volatile boolean isPatch = false;
    /**
     * Shared by pay, payWithGooglePlay and payWithOneStore, so a purchase started through one
     * blocks the others until its listener fires. Those methods are synchronized, so its check
     * and set are one step.
     */
    private volatile boolean isPay = false;

    /**
     * Private, so the only instance is the one held in the static field.
     */
    private PayManager() {

    }

    /**
     * Returns the single shared instance, so isPay and isPatch are shared by every caller in the
     * process.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动初始化
     */
    public void init(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        // Runs the init check on the caller's thread, unlike the purchase methods, which run it on
        // their worker thread.
        CheckUtil.checkInit(context);
        LogUtil.d("PayManager init:Start" + ":" + AppInfoUtil.getChannelID());

        // Only the Google Play branch wires the callback. For the Amazon channel the branch only
        // logs, and for any other channel neither branch runs, so in both cases callback is never
        // invoked.
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("GooglePay init:Start");
            GooglePayHelper.getInstance().init(context, bundle, new RequestListener<String>() {
                @Override
                public void onSuccess(int resultCode, String result) {
                    // Forwards the helper's result string unchanged; the success resultCode is not
                    // passed on.
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int resultCode, String errorMsg) {
                    // Keeps the helper's failure code and message, so the caller sees the helper's
                    // own reason.
                    ISDKException e = new ISDKException(resultCode, errorMsg);
                    callback.onError(e);
                }
            });

        }else if(ChannelConstants.CHANNEL_AMAZONE.equals(AppInfoUtil.getChannelID())){
            LogUtil.d("AmazonPay init:Start");

        }
        LogUtil.d("PayManager init:End");
    }



    public  void initAmazonPay(){


    }

    /**
     * Same steps and outcomes as init, including the Amazon and other-channel cases that never
     * call back.
     */
    public void initGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("PayManager init:Start" + ":" + AppInfoUtil.getChannelID());

        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("GooglePay init:Start");
            GooglePayHelper.getInstance().init(context, bundle, new RequestListener<String>() {
                @Override
                public void onSuccess(int resultCode, String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int resultCode, String errorMsg) {
                    ISDKException e = new ISDKException(resultCode, errorMsg);
                    callback.onError(e);
                }
            });

        }else if(ChannelConstants.CHANNEL_AMAZONE.equals(AppInfoUtil.getChannelID())){
            LogUtil.d("AmazonPay init:Start");

        }

        LogUtil.d("PayManager init:End");


    }


    /**
     * google play 加载商品列表
     */
    public void getGoodsListData(final Context context, final String channelId, final ISDKCallback<String> callback){
        // The whole request runs on a new thread per call, including the init check. The caller
        // returns at once, and callback runs on whatever thread the helper reports on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager getGoodsListData:Start");
                GooglePayHelper.getInstance().getGoodsListData(context, channelId, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int resultCode, List<GoodsEntity> goodsEntityList) {

                        // Converts the list to a JSON array string; an empty list gives "[]" and a
                        // null list gives "null".
                        Gson gson = new Gson();
                        String result = gson.toJson(goodsEntityList);

                        callback.onSuccess(result);

                    }

                    @Override
                    public void onFailed(int resultCode, String errorMsg) {
                        ISDKException e = new ISDKException(resultCode, errorMsg);
                        callback.onError(e);
                    }
                });
                LogUtil.d("PayManager payWithGooglePlay:End");
            }
        }).start();


    }
    /**
     * Compares the channelId argument, not the app channel ID, against "4002"; any other
     * value, including null or empty, fails with code 99999.
     */
    public void getItemsFromPlatform(Context context, String channelId, ISDKCallback<String> callback){
        if(!StringUtils.isEmpty(channelId) && channelId.equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)){
            GooglePayHelper.getInstance().getItemsFromGoogle(context, channelId, callback);
        }else{
            LogUtil.e("get Items error," + "Please check channel info!");
            // The message comes from the string resource named isdk_core_unknown_error, resolved
            // through ResourcesUtil and read with the given context.
            ISDKException e = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            callback.onError(e);
        }
    }
    /**
     * Same gate as getItemsFromPlatform; channelId is used only for the check and is not
     * passed on.
     */
    public void getItemsWithRegistID(Context context, ArrayList<String> skuIDs, String channelId, ISDKCallback<String> callback){
        if(!StringUtils.isEmpty(channelId) && channelId.equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)){
            // skuIDs is not checked here; an empty or null list goes to the helper as given, and
            // the helper reports on callback directly.
            GooglePayHelper.getInstance().getItemsWithRegistID(context, skuIDs, callback);

        }else{
            LogUtil.e("get Items error," + "Please check channel info!");
            ISDKException e = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            callback.onError(e);
        }
    }
    /**
     * google play 根据itemID加载商品列表
     * 从平台获取指定Id数组的订阅商品
     */
    public void getSubItemsWithRegistID(Context context, ArrayList<String> itemIds, String channelId, ISDKCallback<String> callback) {

        // Same channel gate as getItemsFromPlatform; on a match, itemIds and callback go to the
        // helper unchanged.
        if(!StringUtils.isEmpty(channelId) && channelId.equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)){
                GooglePayHelper.getInstance().getSubItemsWithRegistID(context, itemIds, callback);

            }else{
                LogUtil.e("get Items error," + "Please check channel info!");
                ISDKException e = new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                callback.onError(e);
            }

    }

    /**
     * onestore支付
     */
    public synchronized void payWithOneStore(final Context context, final PayEntity entity, final ISDKCallback<String> callback){
        // Unlike pay, there is no channel check here, so a OneStore purchase can be started under
        // any channel ID.
        LogUtil.d("oneStore pay .");
        // A call made while any purchase is pending returns here without calling its callback, so
        // that caller gets no result at all.
        if(isPay){
            return;
        }else{
            isPay = true;
        }
        // The lock is released when this method returns, before the order request starts. From
        // here on, only isPay keeps other purchases out until a listener below clears it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager payWithOneStore:Start");
                // The order is created through GooglePayHelper with code 5001, and
                // OneStorePayHelper is called only once that order ID exists.
                GooglePayHelper.getInstance().getPayOrder(context, "5001", entity, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int resultCode, String orderID) {
                        LogUtil.d("OrderID:" + orderID);
                        OneStorePayHelper.getInstance().pay(context, entity, orderID, new RequestListener<String>() {
                            @Override
                            public void onSuccess(int resultCode, String result) {
                                // callback runs before isPay is cleared, so a new purchase started
                                // from inside the callback still finds the flag set and is
                                // dropped.
                                callback.onSuccess(result);
                                LogUtil.d(result);

                                isPay = false;

                            }

                            @Override
                            public void onFailed(int resultCode, String errorMsg) {
                                ISDKException e = new ISDKException(resultCode, errorMsg);
                                // A failure in the OneStore step keeps that helper's code and
                                // message.
                                callback.onError(e);

                                isPay = false;
                            }
                        });
                    }

                    @Override
                    public void onFailed(int resultCode, String errorMsg) {
                        ISDKException e = new ISDKException(resultCode, errorMsg);
                        callback.onError(e);

                        // Each of the three end paths here clears the flag: purchase success,
                        // purchase failure and order failure.
                        isPay = false;

                    }
                });
                LogUtil.d("PayManager payWithGooglePlay:End");
            }
        }).start();

    }

    /**
     * 亚马逊支付
     */
    public void payWithAmazon(final Context context, final PayEntity entity, final ISDKCallback<String> callback){
        // Not synchronized and not guarded by isPay, so it can run alongside any other purchase.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager payWithAmazon:Start");
                // Requests an order with code 6001; an order failure is passed to callback as an
                // ISDKException.
                GooglePayHelper.getInstance().getPayOrder(context, "6001", entity, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int resultCode, String orderID) {
                        LogUtil.d("OrderID:" + orderID);
                    }

                    @Override
                    public void onFailed(int resultCode, String errorMsg) {
                        ISDKException e = new ISDKException(resultCode, errorMsg);
                        callback.onError(e);
                    }
                });
                LogUtil.d("PayManager payWithGooglePlay:End");
            }
        }).start();

    }

    public synchronized void pay(final Context context, final PayEntity entity, final ISDKCallback<String> callback) {
        // The channel check comes before the flag, so a wrong channel is reported at once on the
        // caller's thread with code 99999 and never sets isPay.
        if(!AppInfoUtil.getChannelID().equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)){
            LogUtil.d("PayManager payWithGooglePlay:" + "Please check your channelID");
            ISDKException e = new ISDKException(99999, "PayManager:Please check your channelID");
            callback.onError(e);
            return;
        }

        // A call while any purchase is pending, including one from payWithOneStore, returns
        // without calling callback.
        if(isPay){
            return;
        }else{
            isPay = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager payWithGooglePlay:Start");
                // Sends order code 4002. The returned order ID and the entity then go to
                // launchPurchaseFlow, whose listener delivers the final purchase result.
                GooglePayHelper.getInstance().getPayOrder(context, "4002", entity, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int resultCode, String orderID) {
                        LogUtil.d("OrderID:" + orderID);

                        GooglePayHelper.getInstance().launchPurchaseFlow(context, entity, orderID, new RequestListener<String>() {
                            @Override
                            public void onSuccess(int resultCode, String result) {
                                callback.onSuccess(result);
                                LogUtil.d(result);

                                isPay = false;

                            }

                            @Override
                            public void onFailed(int resultCode, String errorMsg) {
                                ISDKException e = new ISDKException(resultCode, errorMsg);
                                callback.onError(e);

                                isPay = false;
                            }
                        });
                    }

                    @Override
                    public void onFailed(int resultCode, String errorMsg) {
                        ISDKException e = new ISDKException(resultCode, errorMsg);
                        callback.onError(e);

                        // Order failure clears the flag too, matching the two purchase outcomes
                        // above.
                        isPay = false;

                    }
                });
                LogUtil.d("PayManager payWithGooglePlay:End");
            }
        }).start();

    }

    /**
     * google play付费接口
     */
    public synchronized void payWithGooglePlay(final Context context, final PayEntity entity, final ISDKCallback<String> callback) {
        // Same body as pay, sharing the same isPay flag and the same 99999 error for a channel
        // other than Google Play.
        if(!AppInfoUtil.getChannelID().equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)){
            LogUtil.d("PayManager payWithGooglePlay:" + "Please check your channelID");
            ISDKException e = new ISDKException(99999, "PayManager:Please check your channelID");
            callback.onError(e);
            return;
        }

        if(isPay){
            return;
        }else{
            isPay = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager payWithGooglePlay:Start");
                GooglePayHelper.getInstance().getPayOrder(context, "4002", entity, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int resultCode, String orderID) {
                        LogUtil.d("OrderID:" + orderID);

                        GooglePayHelper.getInstance().launchPurchaseFlow(context, entity, orderID, new RequestListener<String>() {
                            @Override
                            public void onSuccess(int resultCode, String result) {
                                callback.onSuccess(result);
                                LogUtil.d(result);

                                isPay = false;

                            }

                            @Override
                            public void onFailed(int resultCode, String errorMsg) {
                                ISDKException e = new ISDKException(resultCode, errorMsg);
                                callback.onError(e);

                                isPay = false;
                            }
                        });
                    }

                    @Override
                    public void onFailed(int resultCode, String errorMsg) {
                        ISDKException e = new ISDKException(resultCode, errorMsg);
                        callback.onError(e);

                        isPay = false;

                    }
                });
                LogUtil.d("PayManager payWithGooglePlay:End");
            }
        }).start();

    }

    /**
     * google play 支付结果回调处理
     */

    public void handleGooglePlayActivityResult(Context context,final int requestCode, final int resultCode,final  Intent data){
        // Runs only the init check, then passes requestCode, resultCode and data to the helper
        // unchanged; nothing is filtered here.
        CheckUtil.checkInit(context);
        LogUtil.d("PayManager handleGooglePlayActivityResult:Start");
        GooglePayHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        LogUtil.d("PayManager handleGooglePlayActivityResult:Start");

    }

    /**
     * google play patch 接口
     */
    public synchronized void patchWithGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        // A second patch request while one is pending returns without calling its callback;
        // purchases neither set nor read this flag.
        if(isPatch){
            return;
        }else{
            isPatch = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("PayManager patchWithGooglePlay:Start");
                // The bundle goes to the helper as is, and isPatch is cleared in both listener
                // outcomes after callback has run.
                GooglePayHelper.getInstance().launchPurchasePatchFlow(context, bundle, new RequestListener<String>() {
                    @Override
                    public void onSuccess(int resultCode, String result) {

                        callback.onSuccess(result);
                        LogUtil.d(result);

                        isPatch = false;
                    }

                    @Override
                    public void onFailed(int resultCode, String errorMsg) {
                        ISDKException e = new ISDKException(resultCode, errorMsg);
                        callback.onError(e);

                        isPatch = false;
                    }
                });
                LogUtil.d("PayManager patchWithGooglePlay:End");
            }
        }).start();
    }

}
