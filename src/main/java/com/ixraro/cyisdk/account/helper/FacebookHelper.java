/*
 * Wraps the Facebook Android SDK for the account layer: login with a profile lookup, token
 * retrieval, game requests, link and photo sharing, Messenger sharing, a friend list mapped
 * through getCnMasterWithOid, and reading invite request ids that arrive by deep link. One shared
 * instance holds one CallbackManager and the three dialogs built in init. Every SDK callback
 * registered here goes through that manager, so the host Activity must pass its activity results
 * to handleActivityResult before any listener is called. Results come back asynchronously through
 * RequestListener or ISDKCallback. The "FBINFOSP" preferences file carries state between calls:
 * profile fields saved at login, and request ids written by checkForDeepLinks that getInvitedData
 * later reads and clears.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.ixraro.cyisdk.account.constant.FacebookProtocolConstants;
import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits getCnMasterWithOid through BaseHelper, and getFriends uses it to map Facebook friend
 * ids to platform accounts. Callers reach the helper only through getInstance, since the
 * constructor is private.
 */
public class FacebookHelper extends BaseHelper {

    /**
     * Created eagerly when the class loads, so getInstance hands out this object from the first
     * call on.
     */
    private static FacebookHelper instance = new FacebookHelper();
    /**
     * Stays null until init runs. handleActivityResult and every registerCallback call below use
     * it, so calling any of them before init ends in a NullPointerException.
     */
    private CallbackManager mCallbackManager;

    /**
     * The three dialogs are built only when init receives an Activity. If init got any other
     * Context they stay null, and invite, inviteGame, share and messageShareUrl fail on first use.
     */
    private ShareDialog mShareDialog;
    private GameRequestDialog mRequestDialog;
    private MessageDialog mMessageDialog;
    /**
     * Set only by login when the profile has not loaded yet. It is kept in a field so that
     * onDestroy can stop a tracker that is still waiting.
     */
    private ProfileTracker mProfileTracker;

    private FacebookHelper() {
    }

    /**
     * Returns the single shared instance. All state, including the callback manager and any
     * pending profile tracker, is shared by every caller.
     */
    public static FacebookHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookHelper.class) {
                if (instance == null) {
                    instance = new FacebookHelper();
                }
            }
        }
        return instance;
    }

    /**
     * It must run before any other method here, since they all use the callback manager and
     * dialogs created here. The dialogs and the deep link need an Activity: another Context gets
     * only the callback manager.
     */
    public void init(Context mContext) {
        // The SDK is initialized before the CallbackManager is created and before any dialog is
        // built, so both are created against an initialized SDK.
        FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        Intent intent = activity.getIntent();
        // The App Links target URL is only logged. Invite ids are read separately by
        // checkForDeepLinks from the intent's data URI.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(mContext, intent);
        if (targetUrl != null) {
            LogUtil.i("App Link Target URL: " + targetUrl.toString());
        }
        mRequestDialog = new GameRequestDialog(activity);
        mShareDialog = new ShareDialog(activity);
        mMessageDialog = new MessageDialog(activity);
        // checkForDeepLinks casts its Context to Activity, and here it is reached only after the
        // instanceof check above.
        checkForDeepLinks(mContext);
    }

    /**
     * Needs an Activity, because the login call below casts mContext. The flow is a network check,
     * then callback registration, then the login behavior, then the login itself. The result
     * arrives only after handleActivityResult passes it to the callback manager. On success it
     * reports a FacebookAccountEntity as JSON.
     */
    public void login(final Context mContext, boolean isNormalLogin, final RequestListener<String> listener) {
        Log.d("facebookHelper", "call facebook login.");
        // When offline the listener fails at once with ERR_CD_NET_WORK, and no callback is
        // registered and no login starts.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, mContext.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("facebookHelper", "facebookHelper login:onSuccess.");
                LogUtil.d("FacebookHelper login:onSuccess");
                // Prefers the SDK's current token and falls back to the token carried by this
                // login result.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null) {
                    accessToken = loginResult.getAccessToken();
                }
                // A final copy is needed because the anonymous Graph and tracker callbacks below
                // capture it.
                final AccessToken finalAccessToken = accessToken;

                /**
                 * 调用接口获取授权后才能获取的信息
                 */

                getFacebookLoginInfo(accessToken, new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.d("facebookHelper", "facebookHelper login getFacebookLoginInfo success.");
                        // When the Graph response is null the login is reported with the cancel
                        // code 90002, not as an error; a Graph error fails it with 99999.
                        if (response == null) {
                            Log.d("facebookHelper", "facebookHelper login getFacebookLoginInfo success." + (response == null));
                            listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
                        } else if (response.getError() != null) {
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, String.valueOf(response.getError()));
                        } else {
                            Log.d("facebookHelper", "facebookHelper login getFacebookLoginInfo success." + (Profile.getCurrentProfile() != null));
                            // Right after login the current Profile may still be loading. If it is
                            // null, a tracker waits for it instead of failing.
                            if (Profile.getCurrentProfile() != null) {
                                FacebookAccountEntity entity = makeFacebookEntity(mContext, Profile.getCurrentProfile(), finalAccessToken.getToken(), response.getRawResponse());
                                listener.onSuccess(0, entity.toJson());
                            } else {
                                // The tracker stops itself on its first change, so the listener
                                // gets a single success. The response from the enclosing Graph
                                // callback supplies the raw JSON for the entity.
                                mProfileTracker = new ProfileTracker() {
                                    @Override
                                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                        mProfileTracker.stopTracking();
                                        FacebookAccountEntity entity = makeFacebookEntity(mContext, currentProfile, finalAccessToken.getToken(), response.getRawResponse());
                                        listener.onSuccess(0, entity.toJson());
                                    }
                                };
                                mProfileTracker.startTracking();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper login:onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtil.d("FacebookHelper login:onError");
                System.out.println("==============");
                System.out.println(":" + exception.getCause());
                System.out.println(":" + exception.getMessage());
                System.out.println(":" + exception.getLocalizedMessage());
                System.out.println("==============");
                LogUtil.e(exception.getCause());
                // The SDK error's message becomes the failure text with ERR_CD_UNKNOWN, and its
                // cause is only logged.
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, exception.getMessage());
            }
        });

        // isNormalLogin set to false forces the web-view login flow. Otherwise the native app is
        // tried first, with a fallback.
        if (!isNormalLogin) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }
        // The "user_friends" permission is asked for only when this metadata value is "1".
        // getFriends depends on that permission: without it, it logs in again once and then fails.
        if (AppInfoUtil.getMetaData("iSDKGetFacebookFriends").equals("1")) {
            LogUtil.d("FacebookHelper login:usefriends 1.");
            // mContext must be an Activity, or this cast throws a ClassCastException.
            LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            LogUtil.d("FacebookHelper login:usefriends 2.");
            LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * If a current access token exists, it is returned at once with code 0, with no network check
     * and no login. Otherwise it runs a native-with-fallback login and returns the new token. The
     * user_friends choice here reads the "usefriends" metadata key, not the key that login reads.
     */
    public void getFacebookToken(final Context mContext, final RequestListener<String> listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LogUtil.d("FacebookHelper getFacebookToken:onSuccess");
            listener.onSuccess(0, accessToken.getToken());
        } else {
            // The network is checked only on the path that needs a login.
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, mContext.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
                return;
            }
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtil.d("FacebookHelper getFacebookToken:onSuccess");
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken == null) {
                        accessToken = loginResult.getAccessToken();
                    }

                    // Reports only the token string. Unlike login, no profile or Graph lookup is
                    // made.
                    listener.onSuccess(0, accessToken.getToken());
                }

                @Override
                public void onCancel() {
                    LogUtil.d("FacebookHelper getFacebookToken:onCancel");
                    listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
                }

                @Override
                public void onError(FacebookException exception) {
                    LogUtil.d("FacebookHelper getFacebookToken:onError");
                    LogUtil.e(exception.getCause());
                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, exception.getMessage());
                }
            });

            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            if (AppInfoUtil.getMetaData("usefriends").equals("1")) {
                LogUtil.d("FacebookHelper login:usefriends 1.");
                LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile", "user_friends", "email"));
            } else {
                LogUtil.d("FacebookHelper login:usefriends 2.");
                LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile", "email"));
            }
        }
    }

    /**
     * Sends an asynchronous /me Graph request with the given token and passes both the parsed
     * object and the response to the caller's callback unchanged, including null or failed
     * responses. login uses it for the raw JSON that makeFacebookEntity reads.
     */
    void getFacebookLoginInfo(AccessToken accessToken, GraphRequest.GraphJSONObjectCallback callback) {
        Log.d("facebookHelper", "facebookHelper calll getFacebookLoginInfo.");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.d("facebookHelper", "facebookHelper getFacebookLoginInfo:onSuccess.");
                        // A null or failed response is passed on unparsed: a failed one's raw
                        // body may be null.
                        if (response != null && response.getError() == null) {
                            try {
                                JSONObject obj = new JSONObject(response.getRawResponse());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onCompleted(object, response);
                    }
                });
        Bundle parameters = new Bundle();
        // Only id, name and email are requested. A response without gender or age_range makes
        // makeFacebookEntity store "-1" for both.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds the account entity from the Profile (id, name, link, 100x100 picture), the token
     * string and the raw /me JSON. Missing fields get the marker "-1", and a JSON parse failure
     * sets email, gender and age range all to "-2". The three values are also saved to "FBINFOSP".
     * profile and fbInfo must be non-null.
     */
    private FacebookAccountEntity makeFacebookEntity(final Context mContext, Profile profile, String fbToken, String fbInfo) {
        LogUtil.d("login result make FBEntity: " + profile.toString());
        FacebookAccountEntity entity = new FacebookAccountEntity();
        entity.setId(profile.getId());
        entity.setName(profile.getName());
        entity.setToken(fbToken);
        try {
            JSONObject obj = new JSONObject(fbInfo);
            // isNull is true both for an absent key and for a JSON null, so either one yields
            // "-1".
            if (!obj.isNull("email")) {
                entity.setEmail(obj.getString("email"));
            } else {
                entity.setEmail("-1");
            }
            if (!obj.isNull("gender")) {
                entity.setGender(obj.getString("gender"));
            } else {
                entity.setGender("-1");
            }
            if (!obj.isNull("age_range")) {
                JSONObject AgeObj = obj.getJSONObject("age_range");
                if (!AgeObj.isNull("max")) {
                    // For {"min":18,"max":20} the result is "18-20". For {"min":21} with no max it
                    // is "21" plus "--1", giving "21--1". A missing min throws and takes the "-2"
                    // path.
                    entity.setAgerange(AgeObj.getString("min") + "-" + AgeObj.getString("max"));
                } else {
                    entity.setAgerange(AgeObj.getString("min") + "--1");
                }
            } else {
                entity.setAgerange("-1");
            }
        } catch (JSONException e) {
            LogUtil.d(e.toString());
            // All three fields are overwritten here, even one already read. For example, a valid
            // email followed by a malformed age_range ends with email "-2".
            entity.setEmail("-2");
            entity.setGender("-2");
            entity.setAgerange("-2");
        }

        // Uses the same "FBINFOSP" file that the deep-link methods use, but the keys differ.
        // commit writes synchronously before the entity is returned.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("FBINFOSP", Context.MODE_PRIVATE).edit();
        editor.putString("email", entity.getEmail());
        editor.putString("gender", entity.getGender());
        editor.putString("age_range", entity.getAgerange());
        editor.commit();

        entity.setLinkUri(profile.getLinkUri().toString());

        // Picture 与 Profile
        AppInfoUtil.getMetaData("facebook.account_picture_size");
        // The picture URI is always requested at 100 by 100 pixels.
        int width = 100;
        int height = 100;
        entity.setProfilePictureUri(profile.getProfilePictureUri(width, height).toString());
        LogUtil.i(entity.toJson());
        return entity;
    }

    /**
     * Every call ends with LoginManager.logOut, which clears the SDK's current token and profile.
     * After that, isConnected returns false and getFacebookToken must log in again.
     */
    public void logout(Context mContext, boolean logoutBack) {
        if (logoutBack && AccessToken.getCurrentAccessToken() != null) {
            Profile.getCurrentProfile();
        }
        LoginManager.getInstance().logOut();
    }

    /**
     * Re-reads the Activity's current intent, so mContext must be an Activity here as well.
     */
    public void onResume(Context mContext) {
        checkForDeepLinks(mContext);
    }

    /**
     * Stops a profile tracker that login left waiting, so it cannot call a listener after the host
     * is destroyed.
     */
    public void onDestroy() {
        if (mProfileTracker != null && mProfileTracker.isTracking()) {
            mProfileTracker.stopTracking();
        }
    }

    /**
     * Passes the pause to the SDK's app-events logger.
     */
    public void onPause(Context mContext) {
        AppEventsLogger.deactivateApp(mContext);
    }

    /**
     * The host Activity must call this from its onActivityResult. Without it, no login, dialog or
     * share callback registered here fires. It needs init to have run first.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the "request_ids" query parameter of the launching intent's data URI and stores it
     * under "requestIds" in "FBINFOSP", where getInvitedData later reads it. The value is written
     * even when the parameter is absent, which replaces ids kept from an earlier launch; ids that
     * getInvitedData has already read ("readRequestIds") are not written again.
     */
    private void checkForDeepLinks(Context mContext) {
        // Casts unconditionally, so callers must pass an Activity.
        Activity activity = (Activity) mContext;
        Intent invite = activity.getIntent();
        Uri target = invite.getData();
        LogUtil.d("FacebookHelper checkForDeepLinks target:" + (target == null));
        if (target != null) {
            // getQueryParameter returns null when the URI has no "request_ids". String.valueOf
            // below then compares the text "null", and putString with null removes the key.
            String graphRequestIDsForSendingUser = target.getQueryParameter("request_ids");
            LogUtil.d("FacebookHelper checkForDeepLinks graphRequestIDsForSendingUser:" + graphRequestIDsForSendingUser);
            SharedPreferences sharedPref = mContext.getSharedPreferences("FBINFOSP", Context.MODE_PRIVATE);
            // For example, if "readRequestIds" holds "111,222" and the app is opened again with
            // request_ids=111,222, nothing is stored, so getInvitedData will not fetch those ids
            // twice.
            if (String.valueOf(graphRequestIDsForSendingUser).equals(sharedPref.getString("readRequestIds", null))) {
                return;
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("requestIds", graphRequestIDsForSendingUser);
            editor.commit();
        }

    }

    /**
     * Shows a game request dialog whose only content is the "facebook_invite_message" string from
     * bundle. On success it reports the request id and the recipient ids, and cancel or error map
     * to ERR_CD_CANCEL or ERR_CD_UNKNOWN.
     */
    public void invite(final Context mContext, Bundle bundle, final RequestListener<FacebookInviteEntity> listener) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, mContext.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogUtil.d("FacebookHelper invite:onSuccess");
                String id = result.getRequestId();
                List<String> to = result.getRequestRecipients();
                FacebookInviteEntity entity = new FacebookInviteEntity(id, to);
                LogUtil.i(entity.toJson());
                listener.onSuccess(0, entity);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper invite:onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtil.d("FacebookHelper invite:onError");
                LogUtil.e(exception.getCause());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, exception.getMessage());
            }
        });

        GameRequestContent content = new GameRequestContent.Builder().
                setMessage(bundle.getString("facebook_invite_message"))
                .build();
        mRequestDialog.show(content);
    }


    /**
     * Sends a game request to the fixed recipients listed in the bundle's "ids" string array, with
     * the optional "data" payload and "message" text. The result is reported in the same way as
     * invite.
     */
    public void inviteGame(final Context mContext, Bundle bundle, final RequestListener listener) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, mContext.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        String data = bundle.getString("data");
        String[] ids = bundle.getStringArray("ids");
        String message = bundle.getString("message");
        List<String> to = null;
        // A missing "ids" array is reported with the cancel code and text, not as an error, and no
        // dialog is shown.
        if (ids != null) {
            to = Arrays.asList(ids);
        } else {
            LogUtil.d("FacebookHelper invite failed:ids is null");
            listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
            return;
        }

        mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                String id = result.getRequestId();
                List<String> to = result.getRequestRecipients();
                FacebookInviteEntity entity = new FacebookInviteEntity(id, to);
                LogUtil.i(entity.toJson());
                listener.onSuccess(0, entity);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper invite:onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtil.d("FacebookHelper invite:onError");
                LogUtil.e(exception.getCause());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, exception.getMessage());
            }
        });

        // The builder keeps the last value set, so the message shown is the bundle's "message".
        // The "facebook_invite_message" value set first is replaced.
        GameRequestContent content = new GameRequestContent.Builder().
                setMessage(bundle.getString("facebook_invite_message"))
                .setData(data)
                .setRecipients(to)
                .setMessage(message)
                .build();
        mRequestDialog.show(content);
    }

    /**
     * Shares a photo when a stream is given and the photo dialog can show. Otherwise it shares
     * link content built from the bundle's "facebook_share_*" strings. If the dialog can show
     * neither type, nothing is shown and the listener is never called.
     */
    public void share(final Context mContext, Bundle bundle, InputStream is, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, mContext.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("FacebookHelper share:onSuccess");
                listener.onSuccess(0, mContext.getString(ResourcesUtil.getString("isdk_core_success")));
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper share:onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d("FacebookHelper share:onError");
                LogUtil.e(error.getCause());
                LogUtil.d("FacebookHelper share:onError:" + error.getMessage());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, error.getMessage());
            }

        });
        if (ShareDialog.canShow(SharePhotoContent.class) && is != null) {
            // The stream is read here but not closed, so closing it stays with the caller.
            Bitmap image = BitmapFactory.decodeStream(is);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            mShareDialog.show(content);
            LogUtil.d("mShareDialog.canShow(SharePhotoContent.class) = true");
        }
        else if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The image URL is optional and left null when absent. The content URL key is parsed
            // without a null check, so it must be present.
            String imageUrl = bundle.getString("facebook_share_image_url");
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setImageUrl(imageUrl == null ? null : Uri.parse(imageUrl))
                    .setContentTitle(bundle.getString("facebook_share_content_title"))
                    .setContentDescription(bundle.getString("facebook_share_content_description"))
                    .setContentUrl(Uri.parse(bundle.getString("facebook_share_content_url")))
                    .build();
            mShareDialog.show(linkContent);
            LogUtil.d("mShareDialog.canShow(ShareLinkContent.class) = true");
        }
    }

    /**
     * Only JPEG, PNG, WebP and GIF media are sent to Messenger, and any other MIME type returns
     * silently. No listener is taken and no callback is registered, so the caller gets no result
     * here.
     */
    public void messageShareWithApp(Context mContext, String mimeType, Uri mediaUri) {
        if (!("image/jpeg".equals(mimeType)
                || "image/png".equals(mimeType)
                || "image/webp".equals(mimeType)
                || "image/gif".equals(mimeType))) {
            return;
        }
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(mediaUri, mimeType).build();
        MessengerUtils.shareToMessenger(
                (Activity) mContext,
                FacebookProtocolConstants.MESSAGE_SHARE_REQUEST,
                shareToMessengerParams
        );
    }

    /**
     * Sends a link through the Messenger dialog. When the dialog cannot show link content, it
     * fails with ERR_CD_UNKNOWN instead of showing anything.
     */
    public void messageShareUrl(final Context mContext, Uri linkUrl, final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, mContext.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        mMessageDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d("FacebookHelper Messageshare:onSuccess" + result.getPostId());
                listener.onSuccess(0, mContext.getString(ResourcesUtil.getString("isdk_core_success")));
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookHelper Messageshare:onCancel");
                listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, mContext.getString(ResourcesUtil.getString("isdk_core_cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d("FacebookHelper Messageshare:onError");
                LogUtil.e(error.getCause());
                LogUtil.d("FacebookHelper Messageshare:onError:" + error.getMessage());
                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, error.getMessage());
            }
        });
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(linkUrl)
                .build();
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            LogUtil.d("FacebookHelper Messageshare not support");
            mMessageDialog.show(content);
        } else {
            LogUtil.d("FacebookHelper Messageshare can't show message");
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, "can't show message!");
        }
    }

    /**
     * True only when both a current profile and a current access token exist. A token whose
     * profile is still loading counts as not connected.
     */
    public boolean isConnected() {
        return Profile.getCurrentProfile() != null &&
                AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Loads up to 10000 Facebook friends, asks getCnMasterWithOid which of them have platform
     * accounts, and reports those as a JSON array of openId, cyid, name and photo. If the token
     * lacks user_friends, it first logs out and logs in again.
     */
    public void getFriends(final Context context, final RequestListener<String> listener) {
        // Without a token or the user_friends permission, log in again and retry
        if (AccessToken.getCurrentAccessToken() == null
                || !AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
            LogUtil.d("log:getFriends without user_friends permission, error.");
            logout(context, false);
            // After a logout and a fresh native login, getFriends runs again, but only if that login
            // granted user_friends; otherwise the call fails rather than logging in again.
            login(context, true, new RequestListener<String>() {

                @Override
                public void onSuccess(int code, String message) {
                    if (!AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        return;
                    }
                    // Runs on the same shared instance. With user_friends now granted, this second
                    // call takes the Graph path and does not log in again.
                    FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {

                        @Override
                        public void onSuccess(int code, String message) {
                            listener.onSuccess(code, message);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            listener.onFailed(code, message);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    listener.onFailed(code, message);
                }
            });
            // Code below runs only when the current token already holds user_friends.
            return;
        }
        LogUtil.d("log:getFriends with user_friends permission.");
        Bundle params = new Bundle();
        // Asks for up to 10000 friends in one request. Only the first response page is read, and
        // no paging links are followed.
        params.putInt("limit", 10000);
        params.putString("fields", "id,name,picture");
        GraphRequest friendRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null && response.getRawResponse() != null) {
                            LogUtil.d(response.getRawResponse());
                            try {
                                JSONObject jsonObj = new JSONObject(response.getRawResponse());
                                JSONArray dataArray = jsonObj.getJSONArray("data");
                                final JSONArray info = new JSONArray();
                                if (dataArray != null) {
                                    LogUtil.d(dataArray.toString() + "---" + dataArray.length());
                                }
                                // A friend list with no entries succeeds with an empty string.
                                // When friends exist but none have a platform account, the result
                                // is "[]" instead.
                                if (StringUtils.isEmpty(dataArray.toString()) || dataArray.length() < 1) {
                                    listener.onSuccess(0, "");
                                    return;
                                }
                                // Joins the friend ids with commas, so ids 11 and 22 become
                                // "11,22" for the lookup.
                                StringBuffer formatids = new StringBuffer();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    if (i > 0) {
                                        formatids.append(",");
                                    }
                                    JSONObject item = dataArray.getJSONObject(i);
                                    formatids.append(item.getString("id"));

                                }
                                // The lookup's result is parsed as a JSON array of objects, each
                                // with "userId" and "cyid".
                                getCnMasterWithOid(context, PlatformConstants.PLATFORM_FACEBOOK, formatids.toString(), new ISDKCallback<String>() {

                                    @Override
                                    public void onSuccess(String result) {
                                        JSONArray cnmaster;
                                        try {
                                            cnmaster = new JSONArray(result);
                                            if (cnmaster.length() > 0) {
                                                for (int i = 0; i < cnmaster.length(); i++) {
                                                    // Each platform entry is kept only if its userId
                                                    // matches a friend id. For example,
                                                    // {"userId":"22","cyid":"c9"} becomes
                                                    // {"openId":"22","cyid":"c9","name":...,"photo":...},
                                                    // and entries without a matching friend are dropped.
                                                    String openId = ((JSONObject) cnmaster.get(i)).getString("userId");
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("openId", openId);
                                                    obj.put("cyid", ((JSONObject) cnmaster.get(i)).getString("cyid"));
                                                    for (int j = 0; j < dataArray.length(); j++) {
                                                        String fbFriendsId = dataArray.getJSONObject(j).getString("id");
                                                        if (fbFriendsId.equals(openId)) {
                                                            obj.put("name", dataArray.getJSONObject(j).getString("name"));
                                                            // The photo comes from the nested picture.data.url
                                                            // path, which the "picture" field in the request
                                                            // returns.
                                                            obj.put("photo", dataArray.getJSONObject(j).getJSONObject("picture").getJSONObject("data").getString("url"));
                                                            info.put(obj);
                                                            break;
                                                        }
                                                    }
                                                }
                                                LogUtil.d("friends:" + info.toString());
                                                listener.onSuccess(0, info.toString());
                                            } else {
                                                LogUtil.d("the cnmaster size is 0. ");
                                                listener.onSuccess(0, info.toString());
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            LogUtil.d("get cnmaster exception: " + e.toString());
                                            // A malformed lookup result fails with
                                            // ERR_CD_GETCNMASTERERROR, the same code used when the
                                            // lookup itself reports an error.
                                            listener.onFailed(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster failed");
                                        }
                                    }

                                    @Override
                                    public void onError(ISDKException exception) {
                                        LogUtil.d("getfriends cnmaster failed");
                                        listener.onFailed(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, "get cnmaster failed");
                                    }
                                });
                            } catch (Exception e) {
                                LogUtil.d("get friends exception: " + e.toString());
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                            }
                        } else {
                            LogUtil.d("get friends failed ");
                            // A null response or one without a raw body fails with the
                            // unknown-error text.
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                }
        );
        friendRequest.executeAsync();
    }

    /**
     * Fetches each stored invite request id from the Graph API and returns their "data" strings
     * joined by commas through a single onSuccess call. Afterwards it clears "requestIds" and
     * records them as "readRequestIds".
     */
    public void getInvitedData(final Context context, final ISDKCallback<String> callback) {
        // Each call counts its own answers into its own buffer.
        final StringBuffer requestDatastr = new StringBuffer();
        final int[] callbackNum = {0};
        SharedPreferences sharedPref = context.getSharedPreferences("FBINFOSP", Context.MODE_PRIVATE);
        final String requestId = sharedPref.getString("requestIds", "");
        final SharedPreferences.Editor editor = sharedPref.edit();
        LogUtil.d("FacebookHelper requestIdrequestId:" + requestId + "  ,AccessToken.getCurrentAccessToken():" + (AccessToken.getCurrentAccessToken() != null));
        // With no stored ids or no current token it succeeds with an empty string and leaves the
        // stored ids in place for a later call.
        if (StringUtils.isEmpty(requestId) || AccessToken.getCurrentAccessToken() == null) {
            callback.onSuccess("");
            return;
        }
        // The stored value holds the comma-separated "request_ids" query parameter kept by
        // checkForDeepLinks, and each id becomes its own Graph path request.
        final String[] requestIds = requestId.split(",");
        LogUtil.d("FacebookHelper requestId.length:" + requestIds.length);
        LogUtil.d("FacebookHelper requestId:" + requestIds.toString());
        for (int i = 0; i < requestIds.length; i++) {
            LogUtil.d("FacebookHelper requestId:" + requestIds[i]);
            // The requests run concurrently, so the pieces are appended in the order their
            // responses arrive, not in the order of the ids.
            GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    requestIds[i],
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            // Counts every response, failed ones included, so the final callback
                            // still fires once all requests have answered.
                            callbackNum[0]++;
                            if (graphResponse != null) {
                                LogUtil.d("FacebookHelper checkForDeepLinks response:" + graphResponse);
                                LogUtil.d("FacebookHelper checkForDeepLinks response.getError :" + graphResponse.getError());
                                try {
                                    JSONObject returnData = graphResponse.getJSONObject();
                                    // A response with no JSON or no "data" adds nothing, but it
                                    // still gets a separator. For ids A, B, C where B fails and
                                    // replies arrive in order, the result is "dA,,dC".
                                    requestDatastr.append(returnData.getString("data"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Fires when the last response arrives. Resetting the counter and
                            // buffer afterwards means a stray later callback cannot append to a
                            // result that was already delivered.
                            if (callbackNum[0] >= requestIds.length) {
                                callback.onSuccess(requestDatastr.toString());
                                // 清空存好的requestid
                                callbackNum[0] = 0;
                                requestDatastr.setLength(0);
                                editor.putString("requestIds", "");
                                // Recording the processed string lets checkForDeepLinks ignore the
                                // same request_ids if the same link opens the app again.
                                editor.putString("readRequestIds", requestId);
                                editor.commit();
                            } else {
                                requestDatastr.append(",");
                            }
                        }
                    }
            ).executeAsync();
        }
    }

}
