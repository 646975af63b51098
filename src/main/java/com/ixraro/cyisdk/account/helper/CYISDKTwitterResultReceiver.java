/*
 * Turns the Twitter tweet composer's upload success, upload failure and cancel broadcasts into
 * calls on the callback held by the TwitterHelper singleton. Success passes the text "share
 * success", failure passes an ISDKException with a fixed code, and cancel passes ERR_CD_CANCEL.
 * Any other action is ignored, and when no callback is set each outcome is only logged.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;

/**
 *twitter share回调广播
 *
 */
public class CYISDKTwitterResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	LogUtil.d("CYISDKTwitterResultReceiver: onReceive share");
        // The action string decides the outcome; putting the constant first means an intent with
        // no action falls through instead of throwing.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // 微博分享成功，处理相关
            System.out.println("share success");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share success");
            // The callback is read from the singleton when the broadcast arrives, so it must be
            // set before the share starts if the result is to reach it.
            if (TwitterHelper.getInstance().callback != null) {
            	TwitterHelper.getInstance().callback.onSuccess("share success");
			}
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            // 微博分享失败，处理相关
            System.out.println("share failed");
            LogUtil.d("CYISDKTwitterResultReceiver: onReceive share failed");
            if (TwitterHelper.getInstance().callback != null) {
            	TwitterHelper.getInstance().callback.onError(new ISDKException(90002, "share failed"));
			}
            
        } else if("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())){
        	// 微博分享取消，处理相关
        	System.out.println("share cancel");
        	LogUtil.d("CYISDKTwitterResultReceiver: onReceive share cancel");
        	if (TwitterHelper.getInstance().callback != null) {
            	TwitterHelper.getInstance().callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_CANCEL, "share canel"));
			}
        } 
    }
}
