/*
 * A single facade object through which the game reaches the SDK's account, payment, social, push,
 * banner, analytics and system helpers, each public method forwarding to one manager class. Many
 * methods wrap the caller's callback so that an MBILogManager analytics record is written before
 * or after the result is passed on, often using the cyId read from the shared static
 * AccountManager.isdk_accountInfo. init must run first: it chains the base InitUtil setup into
 * social login, analytics, the conversion report and billing setup, and flips the static isInit
 * flag that gates the activity lifecycle hooks. The PROTOCOL_* keys define which Bundle entries
 * pay and the achievement calls read.
 */
package com.ixraro.cyisdk.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.manager.ServerListManager;
import com.ixraro.cyisdk.banner.manager.BannerManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ChannelConstants;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.manager.PayManager;
import com.ixraro.cyisdk.permission.manager.ISDKPermissionManager;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CYISDKPlatform {

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way callers obtain it.
     */
    private static CYISDKPlatform instance = new CYISDKPlatform();
    /**
     * Returned unchanged by getSDKVersion and read nowhere else in the class.
     */
    private static final String SDKVersion = "1.1.3_four";

    /**
     * Set by init once the base InitUtil setup succeeds; onResume, onPause, onStop, onDestroy and
     * the SDK handlers in onActivityResult do nothing while it is false. Nothing in this class
     * sets it back to false.
     */
    public static boolean isInit = false;

    /**
     * Reuses the account module's uid constant; bindGoogleAccount puts the current cyId under this
     * key in the extras it hands to the Google bind.
     */
    public static final String PROTOCOL_USER_ID = AccountConstants.ACCOUNT_UID;
    public static final String PROTOCOL_GOODS_ID = "goodsId";
    public static final String PROTOCOL_GOODS_NUM = "goodsNum";
    /**
     * Read as a string by pay and parsed as a float only for the recharge log after a successful
     * purchase.
     */
    public static final String PROTOCOL_GOODS_PRICE = "goodsPrice";
    public static final String PROTOCOL_GROUP_ID = "groupId";
    public static final String PROTOCOL_ROLE_ID = "roleId";
    public static final String PROTOCOL_PUSH_INFO = "pushInfo";
    public static final String PROTOCOL_GOODS_NAME = "goodsName";
    public static final String PROTOCOL_GOODS_DESC = "goodsDesc";
    /**
     * pay reads this key with getInt, so the caller must store it with putInt; a missing entry or
     * one stored as a string yields 0 and the order carries the goods type "0".
     */
    public static final String PROTOCOL_GOODS_TYPE = "goodsType";
    public static final String PROTOCOL_GOODS_REGIST_ID = "goodsRegistId";
    public static final String PROTOCOL_ROLE_NAME = "roleName";
    /**
     * Also serves as the leaderboard id in submitScore, not only as the achievement id.
     */
    public static final String PROTOCOL_ACHIEVEMENT_ID = "achievementID";
    /**
     * Read with getInt by incrementAchievement, so an absent step arrives as 0.
     */
    public static final String PROTOCOL_ACHIEVEMENT_STEP = "achievementStep";
    /**
     * Stored by the caller as a string; submitScore converts it with Long.valueOf, for example
     * "1500" becomes 1500L.
     */
    public static final String PROTOCOL_ACHIEVEMENT_SCORE = "achievementScore";


    /**
     * These keys are not read in this class; they travel inside the caller's Bundle to the account
     * manager's share and invite calls.
     */
    public static final String PROTOCOL_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";
    public static final String PROTOCOL_SHARE_CONTENT_TITLE = "facebook_share_content_title";
    public static final String PROTOCOL_SHARE_CONTENT_URL = "facebook_share_content_url";
    public static final String PROTOCOL_SHARE_IMAGE_URL = "facebook_share_image_url";
    public static final String PROTOCOL_INVITE_MESSAGE = "facebook_invite_message";
    /**
     * Same literal that FbShare, FbInvite and FbRequest read directly for their analytics logs.
     */
    public static final String PROTOCOL_FB_LOCATIONID = "locationid";

    /**
     * Exposed so callers can hand them to setLogoType; the fields are non-final, so reassigning
     * one changes what later readers see.
     */
    public static AccountManager.LogoType LogoGameBox = AccountManager.LogoType.GameBox;
    public static AccountManager.LogoType LogoGameNuts = AccountManager.LogoType.GameNuts;
    public static AccountManager.LogoType LogoGameCyou = AccountManager.LogoType.Cyou;

    private CYISDKPlatform() {
    }

    /**
     * Returns the shared instance; because the field is already set at class load, the locked
     * branch runs only if the field were null.
     */
    public static CYISDKPlatform getInstance() {
        if (instance == null) {
            synchronized (CYISDKPlatform.class) {
                if (instance == null) {
                    instance = new CYISDKPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化接口
     *
     * @param userIdentity         玩家身份识别信息，如服务区，渠道等
     * @param isdkCallback 回调
     */
    public void init(final Context context, final String userIdentity, final ISDKCallback<String> isdkCallback) {
        // The base InitUtil setup must succeed before anything else starts; on its failure the
        // caller's onError fires directly, none of the later setup runs and isInit stays false.
        InitUtil.init(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Facebook and Google sign-in clients are set up only here, on the success path of
                // the base init.
                AccountManager.getInstance().initFacebook(context);
                AccountManager.getInstance().initGooglePlus(context);
                // The analytics service receives the userIdentity given to init, together with the
                // BI app key and URL taken from app metadata.
                MBIServiceManager.getInstance().init(context, userIdentity, true,
                        AppInfoUtil.getBIAppKey(), AppInfoUtil.getMBIUrl(), null);

                /*
                 * 初始化Adword
                 */
                final String adwordsId = AppInfoUtil.getMetaData("mbi.adwords_id");
                // The metadata key is looked up exactly as spelled, so the manifest entry must use
                // the same spelling for the label to be found.
                final String adwordsLabel = AppInfoUtil.getMetaData("mbi.adwords_lable");
                // Sends a conversion report with value "0.00" and isRepeatable false each time the
                // base init succeeds.
                AdWordsConversionReporter.reportWithConversionId(
                        context.getApplicationContext(), adwordsId, adwordsLabel, "0.00", false);

                // The caller's callback is answered by the billing setup, not by InitUtil:
                // onSuccess receives the billing result string, and a billing failure reaches
                // onError even though the base init already succeeded.
                PayManager.getInstance().initGooglePlay(context, null, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String payResult) {
                        isdkCallback.onSuccess(payResult);
                        LogUtil.d("payManager init success");
                    }

                    @Override
                    public void onError(ISDKException error) {
                        isdkCallback.onError(error);
                        LogUtil.d("payManager init error");
                    }
                });
                // Set as soon as billing setup has been started, before its callback runs and
                // whatever its outcome, so lifecycle forwarding starts once the base init
                // succeeds.
                isInit = true;
            }

            @Override
            public void onError(ISDKException error) {
                isdkCallback.onError(error);
            }
        });

    }

    /**
     * 调起平台的账号中心
     *
     * @param isdkCallback 回调
     */
    public void accountCenter(Context context, ISDKCallback<String> isdkCallback) {
        // Pure pass-through; the result string is whatever AccountManager delivers.
        AccountManager.getInstance().accountCenter(context, isdkCallback);
    }

    /**
     * 绑定邮箱，手机等和账号绑定的相关信息
     *
     * @param isdkCallback 回调
     */
    public void bindEmail(Context context, ISDKCallback<String> isdkCallback) {
        AccountManager.getInstance().bindEmail(context, isdkCallback);
    }

    /**
     * 获取cysid
     *
     * @param isdkCallback 回调
     */
    public void getCYSID(final Context context, final ISDKCallback<String> isdkCallback) {
        // Passes false where getNewAccount passes true, and keeps the stored token in place.
        AccountManager.getInstance().getCYSID(context, false, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The caller is answered before the cyid is parsed, so a result lacking a "cyid"
                // field still counts as success for the caller, and the token log then receives
                // null.
                isdkCallback.onSuccess(result);
                String cyid = null;
                try {
                    cyid = new JSONObject(result).getString("cyid");
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
    			LogUtil.d("getCysid:"+cyid);
                MBILogManager.printGetTokenLog(context, cyid);
            }

            @Override
            public void onError(ISDKException error) {
                isdkCallback.onError(error);
            }

        });
    }

    /**
     * 切换账号调用,获取一个新的cysid的接口
     *
     * @param isdkCallback 回调
     */
    public void getNewAccount(final Context context, final ISDKCallback<String> isdkCallback) {
        // The stored token is cleared before the request so the account lookup that follows starts
        // without it.
        cleanToken(context);
        AccountManager.getInstance().getCYSID(context, true, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                isdkCallback.onSuccess(result);
                String cyid = null;
                try {
                    cyid = new JSONObject(result).getString("cyid");
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		LogUtil.d("getCyid:"+cyid);
                MBILogManager.printGetTokenLog(context, cyid);
            }

            @Override
            public void onError(ISDKException error) {
                isdkCallback.onError(error);
            }

        });
    }

    /**
     * 绑定Facebook帐号接口
     *
     * @param isdkCallback 回调
     */
    public void bindFacebookAccount(final Context context, final ISDKCallback<String> isdkCallback) {
        // The Facebook session is logged out first, so the bind always goes through a fresh
        // Facebook login.
        AccountManager.getInstance().logoutWithFacebook(context, false);
        AccountManager.getInstance()
                .bindWithFacebook(context, new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // The result must carry "oid" and "name"; email, gender and age range come
                        // from the "FBINFOSP" preferences. If parsing fails the bind log is
                        // skipped, but the bound flag is still set and the caller still succeeds.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            MBILogManager.printBindLog(context, "facebook",
                                    AccountManager.isdk_accountInfo.getCyId(),
                                    "1",
                                    jsonObject.getString("oid"),
                                    jsonObject.getString("name"),
                                    SPUtils.getSPInfoByName(context, "FBINFOSP", "email"),
                                    SPUtils.getSPInfoByName(context, "FBINFOSP", "gender"),
									SPUtils.getSPInfoByName(context, "FBINFOSP", "age_range")
                            );
                        } catch (JSONException e) {
                            LogUtil.e(e.getMessage());
                        }
                        // Every successful bind marks the account as bound in preferences, whether
                        // or not the log was written.
                        SPUtils.setIsBindSP(context, true);
                        isdkCallback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException error) {
                        // A failed bind is logged with status "0" and "-1" in each of the five
                        // detail fields.
                        MBILogManager.printBindLog(context, "facebook",
                                AccountManager.isdk_accountInfo.getCyId(), "0",
                                "-1", "-1", "-1", "-1", "-1");
                        isdkCallback.onError(error);
                    }

                });

    }

    /**
     * 绑定Google帐号接口
     *
     * @param isdkCallback 回调
     */
    public void bindGoogleAccount(final Context context, final ISDKCallback<String> isdkCallback) {
        // 构造要给google传递的参数
        Bundle google_ext = new Bundle();
        // The Google bind carries the current cyId in its extras; it is read at call time from the
        // shared account info.
        google_ext.putString(PROTOCOL_USER_ID, AccountManager.isdk_accountInfo.getCyId());

        AccountManager.getInstance().logoutWithGooglePlus(context, false);
        AccountManager.getInstance()
                .bindWithGooglePlus(context, google_ext, new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only oid and name come from the result; the three profile fields are
                            // fixed to "-1" for Google.
                            MBILogManager.printBindLog(context, "googleplus",
                                    AccountManager.isdk_accountInfo.getCyId(), "1",
                                    jsonObject.getString("oid"),
                                    jsonObject.getString("name"),
                                    "-1", "-1", "-1"
                            );
                        } catch (JSONException e) {
                            LogUtil.e(e.getMessage());
                        }
                        SPUtils.setIsBindSP(context, true);
                        isdkCallback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException error) {
                        MBILogManager.printBindLog(context, "googleplus",
                                AccountManager.isdk_accountInfo.getCyId(), "0",
                                "-1", "-1", "-1", "-1", "-1");
                        isdkCallback.onError(error);
                    }

                });

    }

    /**
     * 切换帐号(facebook)接口
     *
     * @param isdkCallback 回调
     */
    public void switchFacebookAccount(final Context context, final ISDKCallback<String> isdkCallback) {
        // The switch result is logged with status "1" or "0" after the caller's callback returns,
        // so the logged cyId is whatever the account info holds at that point.
        AccountManager.getInstance().logoutWithFacebook(context, false);
        AccountManager.getInstance()
                .switchAccountWithFacebook(context, new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        isdkCallback.onSuccess(result);
                        MBILogManager.printSwitchLog(context, "facebook",
                                AccountManager.isdk_accountInfo.getCyId(), "1");
                    }

                    @Override
                    public void onError(ISDKException error) {
                        isdkCallback.onError(error);
                        MBILogManager.printSwitchLog(context, "facebook",
                                AccountManager.isdk_accountInfo.getCyId(), "0");
                    }
                });
    }

    /**
     * 切换帐号(google)接口
     *
     * @param isdkCallback 回调
     */
    public void switchGoogleAccount(final Context context, final ISDKCallback<String> isdkCallback) {
        // Same pattern as the Facebook switch: Google sign-in is logged out first, then the
        // outcome is logged after the caller is answered.
        AccountManager.getInstance().logoutWithGooglePlus(context, false);
        AccountManager.getInstance()
                .switchAccountWithGooglePlus(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        isdkCallback.onSuccess(result);
                        MBILogManager.printSwitchLog(context, "googleplus",
                                AccountManager.isdk_accountInfo.getCyId(), "1");
                    }

                    @Override
                    public void onError(ISDKException error) {
                        isdkCallback.onError(error);
                        MBILogManager.printSwitchLog(context, "googleplus",
                                AccountManager.isdk_accountInfo.getCyId(), "0");
                    }

                });
    }

    /**
     * 切换帐号(email)接口
     *
     * @param isdkCallback 回调
     */
    public void switchEmailAccount(Context context, ISDKCallback<String> isdkCallback) {
        // Unlike the Facebook and Google switches, the email switch writes no analytics log here.
        AccountManager.getInstance().switchAccountWithEmail(context, isdkCallback);
    }

    /**
     * 获取当前平台的deviceId
     *
     * @return String
     */
    public String getDeviceId(Context context) {
        // Returns the analytics device id; getRegDeviceId below delegates to a different
        // SystemUtils call, so the two values need not match.
        return SystemUtils.getMBIDeviceId(context);
    }

    /**
     * 获取当前平台的deviceId
     *
     * @return String
     */
    public String getRegDeviceId(Context context) {

        // The false argument is passed through to SystemUtils unchanged.
        return SystemUtils.getRegDeviceId(context, false);
    }

    /**
     * 获取商品列表，从服务器
     *
     * @param channelId    渠道 id
     * @param isdkCallback 回调
     */
    public void getGoodsList(Context context, String channelId, ISDKCallback<String> isdkCallback) {
        // Fetches the list from the server, while getLocalGoodsList asks the store platform for
        // the given channel.
        PayManager.getInstance().getGoodsListData(context, channelId, isdkCallback);
    }

    /**
     * 获取本地商品列表，从平台
     *
     * @param channelId    渠道 id
     * @param isdkCallback 回调
     */
    public void getLocalGoodsList(Context context, String channelId, ISDKCallback<String> isdkCallback) {
        PayManager.getInstance().getItemsFromPlatform(context, channelId, isdkCallback);
    }

    /**
     * 获取本地有reigistID商品列表，从平台
     *
     * @param isdkCallback  回调
     * @param registIDArray 商品的registIDArray
     */
    public void getLocalGoodsWithRegistID(Context context, ArrayList<String> registIDArray, ISDKCallback<String> isdkCallback) {
        // The channel is always the Google Play constant, whatever store the caller has in mind.
        PayManager.getInstance().getItemsWithRegistID(context, registIDArray, ChannelConstants.CHANNEL_GOOGLE_PLAY, isdkCallback);
    }

    /**
     * 获取游戏中的要显示在游戏内的商品， 从平台
     *
     * @param isdkCallback       回调
     * @param displayRegisterIds 商品的registIDArray
     */
    public void getSubItemsWithRegistID(Context context, ArrayList<String> displayRegisterIds, ISDKCallback<String> isdkCallback) {
        // Same fixed Google Play channel as getLocalGoodsWithRegistID, but limited to the items
        // the game wants to display.
        PayManager.getInstance().getSubItemsWithRegistID(context, displayRegisterIds, ChannelConstants.CHANNEL_GOOGLE_PLAY, isdkCallback);
    }

    /**
     * 支付接口
     *
     * @param data         支付数据
     * @param isdkCallback 回调
     */
    public void pay(final Context context, Bundle data, final ISDKCallback<String> isdkCallback) {

        // The order's uid and media channel come from SDK state; every other field comes from the
        // caller's Bundle, and any missing string key leaves that field null.
        final PayEntity payEntity = new PayEntity();
        payEntity.setUId(AccountManager.isdk_accountInfo.getCyId());
        payEntity.setGroupId(data.getString(PROTOCOL_GROUP_ID));
        payEntity.setRoleId(data.getString(PROTOCOL_ROLE_ID));
        payEntity.setRoleName(data.getString(PROTOCOL_ROLE_NAME));
        payEntity.setPushInfo(data.getString(PROTOCOL_PUSH_INFO));
        payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
        payEntity.setGoodsId(data.getString(PROTOCOL_GOODS_ID));
        payEntity.setGoodsRegistId(data.getString(PROTOCOL_GOODS_REGIST_ID));
        payEntity.setGoodsName(data.getString(PROTOCOL_GOODS_NAME));
        payEntity.setGoodsDesc(data.getString(PROTOCOL_GOODS_DESC));
        payEntity.setGoodsPrice(data.getString(PROTOCOL_GOODS_PRICE));
        payEntity.setGoodsNum(data.getString(PROTOCOL_GOODS_NUM));
        payEntity.setGoodsType("" + data.getInt(PROTOCOL_GOODS_TYPE));
        PayManager.getInstance().payWithGooglePlay(context, payEntity,
                new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Status 1 marks success. A missing or non-numeric goodsPrice is logged
                        // as 0, and the caller is answered all the same.
                        float price = 0;
                        try {
                            // For example a goodsPrice of "4.99" is logged as 4.99f.
                            price = Float.parseFloat(payEntity.getGoodsPrice());
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }
                        MBILogManager.printRechargeButLog(context, 1, price,
                                AccountManager.isdk_accountInfo.getCyId()
                        );
                        isdkCallback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException error) {
                        // A user cancel is logged as status 2; every other error code is logged as
                        // status 0 with price 0, and the caller always gets the original error.
                        if (ReturnCodeConstants.ERR_CD_CANCEL == error.getErrCode()) {
                            MBILogManager.printRechargeButLog(context, 2, 0,
                                    AccountManager.isdk_accountInfo.getCyId()
                            );
                        } else if (7 == error.getErrCode()) {
                            MBILogManager.printRechargeButLog(context, 0, 0,
                                    AccountManager.isdk_accountInfo.getCyId()
                            );
                        } else {
                            MBILogManager.printRechargeButLog(context, 0, 0,
                                    AccountManager.isdk_accountInfo.getCyId()
                            );
                        }
                        isdkCallback.onError(error);
                    }

                }
        );
    }

    /**
     * 补单功能接口
     *
     * @param isdkCallback 回调
     */
    public void patch(final Context context, final ISDKCallback<String> isdkCallback) {
        // Only the current cyId is sent as "uid" in the extras; the caller's callback goes
        // straight to PayManager without any analytics log.
        Bundle extendBundle = new Bundle();
        extendBundle.putString("uid", AccountManager.isdk_accountInfo.getCyId());
        PayManager.getInstance().patchWithGooglePlay(context, extendBundle, isdkCallback);
    }


    /**
     * 获取与当前用户绑过定facebook的好友，从服务器
     *
     * @param isdkCallback 回调
     */
    public void getFacebookFriends(Context context, ISDKCallback<String> isdkCallback) {
        AccountManager.getInstance().getFacebookFriends(context, isdkCallback);
    }

    /**
     * 实现Facebook的Share功能
     *
     * @param bundle       share包含的字段
     *                     locationid : 平台方要求的locationid参数
     * @param imageStream  图片数据流
     * @param isdkCallback 回调
     */
    public void FbShare(final Context context, final Bundle bundle, InputStream imageStream, final ISDKCallback<String> isdkCallback) {
        // The share-start log is written before the share is attempted, so it appears even when
        // sharing fails; an absent locationid is logged as an empty string.
        MBILogManager.printShareLog(context,
                bundle.getString("locationid", ""),
                "facebook",
                AccountManager.isdk_accountInfo.getCyId()
        );

        AccountManager.getInstance()
                .shareWithFacebook(context, bundle, imageStream, new ISDKCallback<String>() {


                    @Override
                    public void onSuccess(String result) {
                        // The finish log is written only on success, before the caller is
                        // answered.
                        MBILogManager.printFinishShareLog(context,
                                bundle.getString("locationid", ""),
                                "facebook",
                                AccountManager.isdk_accountInfo.getCyId()
                        );
                        isdkCallback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException error) {
                        isdkCallback.onError(error);
                    }

                });

    }

    /**
     * 实现Facebook的Invite功能
     *
     * @param bundle       invite包含的字段
     *                     locationid : 平台方要求的locationid参数
     * @param isdkCallback 回调
     */
    public void FbInvite(Context context, Bundle bundle, ISDKCallback<String> isdkCallback) {
        // This log reads locationid without a default, so it receives null when the key is absent,
        // while the later invitation log falls back to an empty string.
        MBILogManager.printInvitationButLog(context,
                AccountManager.isdk_accountInfo.getCyId(),
                bundle.getString("locationid")
        );
        AccountManager.getInstance()
                .inviteWithFacebook(context, bundle, new ISDKCallback<FacebookInviteEntity>() {

                    @Override
                    public void onSuccess(FacebookInviteEntity entity) {
                        // A null or empty request id is logged as "-1"; the friend count is the
                        // size of the returned friends id list, and the caller receives the entity
                        // as JSON.
                        String requestId = TextUtils.isEmpty(entity.getRequestId()) ? "-1" : entity.getRequestId();
                        isdkCallback.onSuccess(entity.toJson());
                        MBILogManager.printInvitationLog(context,
                                requestId,
                                entity.getFriendsIdList().size(),
                                AccountManager.isdk_accountInfo.getCyId(),
                                bundle.getString("locationid", "")
                        );
                    }

                    @Override
                    public void onError(ISDKException error) {
                        isdkCallback.onError(error);
                    }

                });
    }

    /**
     * 实现Facebook的Request功能，以求助方式求助好友,facebook支持的索取礼物功能
     *
     * @param bundle       Request包含的字段
     *                     locationid : 平台方要求的locationid参数
     * @param isdkCallback 回调
     */
    public void FbRequest(final Context context, final Bundle bundle, ISDKCallback<String> isdkCallback) {
        // The ask-help log is written before the request is sent, whatever its outcome.
        MBILogManager.printAskHelpLog(context,
                bundle.getString("locationid", ""),
                "facebook",
                AccountManager.isdk_accountInfo.getCyId()
        );
        AccountManager.getInstance()
                .inviteGameWithFacebook(context, bundle,
                        new ISDKCallback<FacebookInviteEntity>() {

                            @Override
                            public void onSuccess(FacebookInviteEntity entity) {
                                if (!TextUtils.isEmpty(entity.getRequestId())) {
                                    entity.getRequestId();
                                }
                                // The caller receives the invite entity serialised with toJson; no
                                // completion log is written for requests.
                                isdkCallback.onSuccess(entity.toJson());
                            }

                            @Override
                            public void onError(ISDKException error) {
                                isdkCallback.onError(error);
                            }

                        });
    }

    /**
     * 获取FB中的request礼物数据
     *
     * @param isdkCallback 回调
     */
    public void getFbRequestData(final Context context, ISDKCallback<String> isdkCallback) {
        // The answer-help log is written with empty location and trailing fields before the data
        // is fetched, so it is recorded even if the fetch fails.
        MBILogManager.printAnswerHelpLog(context,
                "",
                "facebook",
                AccountManager.isdk_accountInfo.getCyId(), ""
        );

        AccountManager.getInstance().getInvitedData(context, isdkCallback);
    }

    /**
     * 使用FB自带的messageShareApi分享链接到Facebook
     *
     * @param uri          要分享的链接
     * @param isdkCallback 回调
     */
    public void messageShareLink(Context context, Uri uri, ISDKCallback<String> isdkCallback) {
        // Forwards the link and callback unchanged; no analytics log is written for message
        // shares.
        AccountManager.getInstance().messageShareWithUrl(context, uri, isdkCallback);
    }

    /**
     * 使用FB分享APP内部图片到Facebook
     *
     * @param appid   APPKEY
     * @param uri     要分享的图片路径.Uri
     */
    public void messageSharePic(Context context, String appid, Uri uri) {
        // No callback is taken, so the caller gets no result for this share.
        AccountManager.getInstance().messageShareWithApp(context, appid, uri);
    }

    /**
     * 获取Url的数据，并且可以获得FB分享链接里面的数据
     *
     * @param intent  传递的intent
     */
    public void getIntent(Context context, Intent intent) {
        // Nothing is stored when the intent or its extras are null.
        if (intent == null || intent.getExtras() == null) {
            return;
        } else {
            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
            // The "sendId" extra is saved as "messageId" in the default preferences; if it is
            // absent, putString with null removes any earlier messageId, yet needReply is still
            // set true below.
            share.edit().putString("messageId", intent.getExtras().getString("sendId")).apply();
            // A second, separate editor is applied; both writes are asynchronous.
            share.edit().putBoolean("needReply", true).apply();
        }
    }


    /**
     * 启动sdk回调
     *
     * @param context
     */
    public void onResume(Context context) {
        // Forwards to Facebook and push handling only after a successful base init.
        if (isInit) {
            AccountManager.getInstance().handleFacebookOnResume(context);
            GcmManager.getInstance().onResume(context);
        }
    }

    /**
     * 停止sdk回调
     *
     * @param context
     */
    public void onPause(Context context) {
        if (isInit) {
            AccountManager.getInstance().handleFacebookOnPause(context);
            GcmManager.getInstance().onPause(context);
        }
    }

    /**
     * 停止sdk回调
     *
     * @param context
     */
    public void onStop(Context context) {
        // Only Google sign-in needs the stop event.
        if (isInit) {
            AccountManager.getInstance().handleGooglePlusOnStop(context);
        }
    }

    /**
     * 销毁sdk回调
     *
     * @param context
     */
    public void onDestroy(Context context) {
        // The analytics service is shut down first, then Facebook and push handling.
        if (isInit) {
            MBIServiceManager.getInstance().onDestroy();
            AccountManager.getInstance().handleFacebookOnDestroy(context);
            GcmManager.getInstance().onDestroy(context);
        }
    }

    /**
     * Activity result回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        返回的intent
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Each of the three handlers receives every request code and result.
        if (isInit) {
            AccountManager.getInstance().handleFacebookOnActivityResult(context, requestCode, resultCode, data);
            AccountManager.getInstance().handleGooglePlusOnActivityResult(context, requestCode, resultCode, data);
            PayManager.getInstance().handleGooglePlayActivityResult(context, requestCode, resultCode, data);
        }
        // Outside the isInit check, so permission results are delivered even before or without a
        // successful init.
        ISDKPermissionManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * 权限申请回调， 提供给需要在OnRequestPermissionsResult中设置权限回调的游戏使用，
     * 如果游戏自己在OnRequestPermissionsResult方法中已经处理 ISDKPermissionManager
     * 的回调则可以不用在 sdk内部回调中使用此方法
     *
     * @param requestCode  申请权限时设置的 requestCode
     * @param permissions  申请权限数组
     * @param grantResults 权限同意状态
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needed only when the game does not already route permission results to
        // ISDKPermissionManager itself.
        ISDKPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 清除掉token
     */
    public void cleanToken(Context context) {
        // Also called by getNewAccount before it asks for a new account.
        AccountManager.getInstance().cleanToken(context);
    }

    /**
     * 获取绑定状态
     *
     * @param isdkCallback 回调
     */
    public void getBindInfo(final Context context, final ISDKCallback<String> isdkCallback) {
        AccountManager.getInstance().getBindInfo(context, isdkCallback);
    }

    /*******************************************成就功能*************************************************************/

    /**
     * 成就递增接口
     *
     * @param bundle       achievementID : 成就的ID<br>
     *                     achievementStep : 成就增加的步数<br>
     * @param isdkCallback 回调
     */
    public void incrementAchievement(final Context context, final Bundle bundle, final ISDKCallback isdkCallback) {
        bundle.getString(PROTOCOL_ACHIEVEMENT_ID);
        bundle.getInt(PROTOCOL_ACHIEVEMENT_STEP);
        // With Google sign-in connected the increment runs at once and the caller gets an empty
        // string; otherwise a sign-in is attempted first, and only on its success is the increment
        // made and the sign-in result passed on. A failed sign-in skips the increment.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            bundle.getString(PROTOCOL_ACHIEVEMENT_ID);
            bundle.getInt(PROTOCOL_ACHIEVEMENT_STEP);
            AccountManager.getInstance().incrementAchievement(context, bundle.getString(PROTOCOL_ACHIEVEMENT_ID), bundle.getInt(PROTOCOL_ACHIEVEMENT_STEP));
            // Reported right after the call is made; no result of the increment itself is awaited.
            isdkCallback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onError(ISDKException error) {
                    isdkCallback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    bundle.getString(PROTOCOL_ACHIEVEMENT_ID);
                    bundle.getInt(PROTOCOL_ACHIEVEMENT_STEP);
                    AccountManager.getInstance().incrementAchievement(context, bundle.getString(PROTOCOL_ACHIEVEMENT_ID), bundle.getInt(PROTOCOL_ACHIEVEMENT_STEP));
                    isdkCallback.onSuccess(result);
                }

            });
        }
    }


    /**
     * 成就解锁接口
     *
     * @param bundle       achievementID : 成就的ID<br>
     * @param isdkCallback 回调
     */
    public void unlockAchievement(final Context context, final Bundle bundle, final ISDKCallback isdkCallback) {
        // Same connect-or-sign-in pattern as incrementAchievement, with only the achievement id
        // read.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            bundle.getString(PROTOCOL_ACHIEVEMENT_ID);

            AccountManager.getInstance().unlockAchievement(context, bundle.getString(PROTOCOL_ACHIEVEMENT_ID));
            isdkCallback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onError(ISDKException error) {
                    isdkCallback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    bundle.getString(PROTOCOL_ACHIEVEMENT_ID);

                    AccountManager.getInstance().unlockAchievement(context, bundle.getString(PROTOCOL_ACHIEVEMENT_ID));
                    isdkCallback.onSuccess(result);
                }

            });
        }
    }

    /**
     * 提交排行榜分数的接口
     *
     * @param bundle       achievementID : 排行榜的id<br>
     *                     achievementScore:需要提交的成绩数<br>
     * @param isdkCallback 回调
     */
    public void submitScore(final Context context, final Bundle bundle, final ISDKCallback isdkCallback) {
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            bundle.getString(PROTOCOL_ACHIEVEMENT_SCORE);
            // Long.valueOf throws NumberFormatException for a missing or non-numeric score string,
            // and the exception propagates out of this method.
            AccountManager.getInstance().submitScore(context, bundle.getString(PROTOCOL_ACHIEVEMENT_ID), Long.valueOf(bundle.getString(PROTOCOL_ACHIEVEMENT_SCORE)));
            isdkCallback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onError(ISDKException error) {
                    isdkCallback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    bundle.getString(PROTOCOL_ACHIEVEMENT_SCORE);
                    AccountManager.getInstance().submitScore(context, bundle.getString(PROTOCOL_ACHIEVEMENT_ID), Long.valueOf(bundle.getString(PROTOCOL_ACHIEVEMENT_SCORE)));
                    isdkCallback.onSuccess(result);
                }

            });
        }
    }

    /**
     * 调用google api显示成就列表
     *
     * @param isdkCallback 回调
     */
    public void showAchievements(final Context context, final ISDKCallback isdkCallback) {
        // Connected: the list opens at once and the caller gets an empty string; otherwise sign-in
        // comes first and the caller receives the sign-in result.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showAchievements(context);
            isdkCallback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onError(ISDKException error) {
                    isdkCallback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    AccountManager.getInstance().showAchievements(context);
                    isdkCallback.onSuccess(result);
                }

            });
        }
    }

    /**
     * 调用google api显示排行榜列表
     *
     * @param isdkCallback 回调
     */
    public void showLeaderBoards(final Context context, final ISDKCallback isdkCallback) {

        // Same flow as showAchievements, opening the leaderboard instead.
        if (AccountManager.getInstance().isGooglePlusConnected()) {
            AccountManager.getInstance().showLeaderboard(context);
            isdkCallback.onSuccess("");
        } else {
            AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {

                @Override
                public void onError(ISDKException error) {
                    isdkCallback.onError(error);
                }

                @Override
                public void onSuccess(String result) {
                    AccountManager.getInstance().showLeaderboard(context);
                    isdkCallback.onSuccess(result);
                }

            });
        }

    }

    /**
     * 调用google GCM消息推送服务
     *
     * @param isdkStringCallback 当前 device token
     */
    public void callGCM(Context context, final ISDKStringCallback<String> isdkStringCallback) {
        // The wrapper only forwards the push token string unchanged to the caller.
        GcmManager.getInstance().init(context, new ISDKStringCallback<String>() {
            @Override
            public void finish(String str) {
                isdkStringCallback.finish(str);
            }
        });
    }

    /*********************************banner********************************************************************/
    /**
     * 请求显示banner图的接口
     *
     * @param isdkMsgCallback 回调
     */
    public void showBanner(Context context, final ISDKMsgCallback isdkMsgCallback) {
        // The banner manager answers through the message callback; this class adds nothing.
        BannerManager.getInstance().show(context, isdkMsgCallback);
    }

    /*********************************BI********************************************************************/

    /**
     * 打印游戏自定义的log接口
     */
    public void printGameEventLog(Context context, String str) {
        // The game's string is passed unchanged to the analytics logger.
        MBILogManager.printGameEventLog(context, str);
    }


    /******************************************评测界面**********************************************************************/
    /**
     * 调起google play评分，带弹窗
     */
    public void goToRateWithDialog(Context context) {
        // The dialog variant asks the user before opening the store; goToRate opens it directly.
        SystemUtils.showGooglePlayStoreWithDialog(context);
    }

    /**
     * 调起google play评分，不带弹窗
     */
    public void goToRate(Context context) {
        SystemUtils.showGooglePlayStoreWithoutDialog(context);
    }

    /**
     * 获取弹出评测框打开次数
     *
     * @param gameCode     游戏代码
     */
    public int getRateTimes(Context context, int gameCode) {

        // The count is kept by SystemUtils per gameCode.
        return SystemUtils.getRateTimes(context, gameCode);
    }

    /**
     * 获取媒体渠道Id接口
     */
    public String getMediaChannelId() {
        // pay uses the same value for each order's media channel.
        return AppInfoUtil.getMediaChannelID();
    }

    /**
     * 获取渠道Id接口
     */
    public String getChannelId() {
        return AppInfoUtil.getChannelID();
    }

    /**
     * 获取AppKey接口
     */
    public String getAppkey() {
        return AppInfoUtil.getAppKey();
    }

    /***************************************服务器列表接口********************************************/
    /**
     * 请求服务器列表
     *
     * @param isdkCallback 回调
     */
    public void getServerList(Context context, Bundle bundle, ISDKCallback isdkCallback) {
        // The Bundle and callback pass unchanged to ServerListManager.
        ServerListManager.getInstance().getServerList(context, bundle, isdkCallback);
    }

    /***************************************SDK使用功能********************************************/
    /**
     * 获取版本更新类型的接口
     *
     * @param isdkCallback 回调
     */
    public void getNewVersion(Context context, final ISDKCallback isdkCallback) {
        // The update type is decided and reported by SystemUtils.
        SystemUtils.getNewVersion(context, isdkCallback);
    }

    /***************************************FACEBOOK********************************************/
    /**
     * 获取当前facebook的访问token
     *
     * @param isdkCallback 回调
     */
    public void getFacebookToken(final Context context, final ISDKCallback isdkCallback) {
       // Forwards unchanged; no log is written.
       AccountManager.getInstance().getFacebookToken(context, isdkCallback);
    }

    /**
     * 大厅头标设置接口
     *
     * @param logoType 枚举类型
     */
    public void setLogoType(AccountManager.LogoType logoType) {
        // Accepts the LogoGameBox, LogoGameNuts or LogoGameCyou aliases defined above.
        AccountManager.getInstance().setLogoType(logoType);
    }

    /**
     * 设置是否隐藏用户协议提示
     */
    public void setuserAgreementTipHidden(boolean hidden) {
        // Writes the public field on the AccountManager singleton directly, so it applies to
        // account screens shown after the call.
        AccountManager.getInstance().userAgreementTipHidden = hidden;
    }

    /**
     * 获取当前SDK版本
     */
    public String getSDKVersion() {
        // Fixed string; it does not depend on init.
        return SDKVersion;
    }

}
