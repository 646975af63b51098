/*
 * Shares content to Twitter and Facebook Messenger from a single shared helper. twitterShare
 * checks connectivity, then fills a TweetComposer.Builder with text, an optional image and an
 * optional link and opens the composer. messageShareWithApp hands an image Uri to MessengerUtils,
 * which needs the context to be an Activity. login, invite and share only run the shared offline
 * check.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixraro.cyisdk.account.constant.FacebookProtocolConstants;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.InputStream;
import java.net.URL;

/**
 * twitter分享帮助类
 */
public class TwitterHelper extends BaseHelper {
    /**
     * Created eagerly when the class loads; getInstance hands back this object.
     */
    private static TwitterHelper instance = new TwitterHelper();

    public static ISDKCallback<String> callback = null;

    private TwitterHelper() {
    }

    public static TwitterHelper getInstance() {
        if (instance == null) {
            synchronized (TwitterHelper.class) {
                if (instance == null) {
                    instance = new TwitterHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

    }

    public void onResume(Context context) {

    }

    public void onPause(Context context) {

    }

    public void onDestroy() {

    }

    public void login(final Context context, boolean islogout, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
    }

    public void invite(final Context context, final Bundle bundle, final RequestListener<FacebookInviteEntity> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
    }

    public void share(final Context context, final Bundle bundle, InputStream inputStream, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void messageShareWithApp(Context context,String mimeType,Uri uri) {
        // Only these four image MIME types are sent to Messenger. Any other type, including null,
        // returns without sharing and without a callback.
        if ("image/jpeg".equals(mimeType)
                || "image/png".equals(mimeType)
                || "image/webp".equals(mimeType)
                || "image/gif".equals(mimeType)) {
            ShareToMessengerParams shareToMessengerParams =
                    ShareToMessengerParams.newBuilder(uri, mimeType).build();
            // Sharing from an Activity
            MessengerUtils.shareToMessenger(
                    (Activity) context,
                    FacebookProtocolConstants.MESSAGE_SHARE_REQUEST,
                    shareToMessengerParams);
        }

    }

    public void twitterShare(final Context context, String text, String linkUrl, Uri imageUri, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
                    context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            // A null text becomes empty so the builder always gets a string.
            if (null == text) {
                text = "";
            }
            TweetComposer.Builder builder = new TweetComposer.Builder(context);

            // The image is attached only when both the Uri and its string form are non-empty.
            if (imageUri != null && !StringUtils.isEmpty(imageUri.toString())) {//配图
                builder.image(imageUri);
            }
            // linkUrl is attached to the tweet as a link. A value that is
            // not a valid URL throws MalformedURLException, which is reported as 90001.
            if(!StringUtils.isEmpty(linkUrl)) {//超链接
                builder.url(new URL(linkUrl));
            }
            builder.text(text);
            // show() opens the tweet composer. The listener is not called on this path and is used
            // only for the offline check and for exceptions.
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including a link that is not a valid URL, is reported as 90001 with
            // the exception message added to a fixed prefix.
            listener.onFailed(90001,"Twitter share Exception:"+e.getMessage());
        }
    }
}
