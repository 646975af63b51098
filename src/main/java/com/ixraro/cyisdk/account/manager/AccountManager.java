/*
 * Fronts the SDK's account features behind one shared instance: a guest identity from a cached or
 * fetched device ID, Facebook and Google sign-in, binding, unbinding and switching, Facebook
 * invites, shares and friend lists, email account flows, and Google achievements and leaderboards.
 * Most asynchronous methods start a new thread, run CheckUtil.checkInit, delegate to a helper
 * singleton, and turn each RequestListener result into ISDKCallback.onSuccess, or into onError
 * with an ISDKException. Bind and switch flows chain a platform login, parse its JSON with Gson
 * into an account entity, and then send a bind or change request. The static isdk_accountInfo
 * holds the shared account state.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.account.helper.AccountHelper;
import com.ixraro.cyisdk.account.helper.FacebookHelper;
import com.ixraro.cyisdk.account.helper.GooglePlusHelper;
import com.ixraro.cyisdk.account.helper.GuestHelper;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.CYISDKActivity;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods take a Context on every call instead of storing one, so the single instance keeps only
 * the public flags below, while the static account info is shared at class level.
 */
public class AccountManager {
   /**
    * Created eagerly when the class loads, so getInstance normally returns it without taking the
    * lock.
    */
   private static AccountManager instance = new AccountManager();
   /**
    * Shared current account (cyid and cysid). getDeviceId replaces the whole object when it
    * answers from local storage, and bindWithFacebook reads its cyid as the account to bind to.
    * Binding before that assignment therefore sends whatever this default object holds.
    */
   public static ISDK_AccountInfo isdk_accountInfo = new ISDK_AccountInfo();
   public int loginType = 0;
   public boolean userAgreementTipHidden = false;     //用户协议提示是否隐藏
   /**
    * Selected LogoType, starting as GameNuts. It changes through setLogoType or by direct
    * assignment, since the field is public.
    */
   public LogoType logoType = LogoType.GameNuts;

   /**
    * The three values setLogoType accepts.
    */
   public enum LogoType {
      GameBox,
      GameNuts,
      Cyou
   }

   private AccountManager() {
   }

   //单例
   public static AccountManager getInstance() {

      // The outer check skips the lock on the usual path. The inner check, made under the class
      // lock, stops two threads that both saw null from creating two instances. Because the field
      // is already set at class load, the lock is only reached if it is null.
      if (instance == null) {
         synchronized (AccountManager.class) {
            if (instance == null) {
               instance = new AccountManager();
            }
         }
      }
      return instance;
   }

   /**
    * Runs on a new thread. When newAccount is false and both the stored cyid and cysid are
    * non-empty, it answers from local storage without a network call. Otherwise it asks
    * GuestHelper for a device ID, passing the app's channel ID and newAccount. The callback
    * therefore runs on this worker thread in the local case, and wherever GuestHelper calls back
    * in the remote case.
    */
   public void getDeviceId(final Context context, final boolean newAccount, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);

            if (!newAccount) {
               LogUtil.d("AccountManager getDeviceId:newAccount:false");
               // Both values must be present. If only one is stored, the code falls through to the
               // server request below.
               if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context)) && !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
                  ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                  accountInfo.setCyId(SPUtils.getCYIDSP(context));
                  accountInfo.setCySid(SPUtils.getCYSIDSP(context));
                  // The static account info is replaced only on this local path. The server path
                  // below leaves it as it was.
                  isdk_accountInfo = accountInfo;
                  // Example: a stored cyid 123 and cysid abc reach the callback as the string form
                  // of a JSON object with those two fields.
                  JSONObject jsonObject = new JSONObject();
                  try {
                     jsonObject.put("cyid", SPUtils.getCYIDSP(context));
                     jsonObject.put("cysid", SPUtils.getCYSIDSP(context));
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
                  LogUtil.d("AccountManager getDeviceId from Local");
                  callback.onSuccess(jsonObject.toString());
                  // Returning here skips the GuestHelper request entirely.
                  return;
               }
            }

            LogUtil.d("AccountManager getDeviceId:Start");

            // The response string from GuestHelper goes to the caller unchanged. This method
            // neither parses it nor stores the returned ids.
            GuestHelper.getInstance().getDeviceID(context, AppInfoUtil.getChannelID(), newAccount, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  LogUtil.d("DeviceID received");
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });

            // Logged once getDeviceID returns. If the helper works asynchronously, the listener
            // may not have fired yet.
            LogUtil.d("AccountManager getDeviceId:End");
         }
      }).start();
   }

   /******************************************Facebook相关接口**************************************************************/
   public void initFacebook(final Context context) {
      // Runs on the caller's thread with no worker thread, unlike the login and share methods.
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager initFacebookLogin:Start");
      FacebookHelper.getInstance().init(context);
      LogUtil.d("AccountManager initFacebookLogin:End");
   }

   /**
    * Starts a worker thread and forwards the Facebook login result. Success passes the helper's
    * response string through unchanged; failure becomes an ISDKException with the helper's code
    * and message. isBind goes straight to the helper: bindWithFacebook and getInvitedFriends pass
    * true, and switchAccountWithFacebook passes false.
    */
   public void loginWithFacebook(final Context context, final boolean isBind, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager loginWithFacebook:Start");
            FacebookHelper.getInstance().login(context, isBind, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });

            LogUtil.d("AccountManager loginWithFacebook:End");
         }
      }).start();

   }

   /**
    * Uses the same thread-and-adapt pattern as login to read the current Facebook token. The
    * callback receives the helper's string as is.
    */
   public void getFacebookToken(final Context context, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager getFacebookToken:Start");
            FacebookHelper.getInstance().getFacebookToken(context, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  LogUtil.d("AccountManager getFacebookToken:success");
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  LogUtil.d("AccountManager getFacebookToken:failed");
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
            LogUtil.d("AccountManager getFacebookToken:End");
         }
      }).start();
   }

   /**
    * Synchronous. notifyServer is handed to the helper unchanged, and the switch and friend-list
    * flows pass false.
    */
   public void logoutWithFacebook(Context context, boolean notifyServer) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager logoutWithFacebook:Start");
      FacebookHelper.getInstance().logout(context, notifyServer);
      LogUtil.d("AccountManager logoutWithFacebook:End");
   }

   /**
    * Forwards an onResume event to FacebookHelper after the init check.
    */
   public void handleFacebookOnResume(Context context) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager handleFacebookOnResume:Start");

      FacebookHelper.getInstance().onResume(context);

      LogUtil.d("AccountManager handleFacebookOnResume:End");
   }

   /**
    * Forwards an onPause event to FacebookHelper after the init check.
    */
   public void handleFacebookOnPause(Context context) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager handleFacebookOnPause:Start");

      FacebookHelper.getInstance().onPause(context);

      LogUtil.d("AccountManager handleFacebookOnPause:End");
   }

   /**
    * The helper's onDestroy takes no Context, so the context here serves only the init check.
    */
   public void handleFacebookOnDestroy(Context context) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager handleFacebookOnDestory:Start");

      FacebookHelper.getInstance().onDestroy();

      LogUtil.d("AccountManager handleFacebookOnDestory:End");
   }

   /**
    * Passes requestCode, resultCode and data to FacebookHelper unchanged. The context is used only
    * for the init check.
    */
   public void handleFacebookOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager handleFacebookOnActivityResult:Start");

      FacebookHelper.getInstance().handleActivityResult(requestCode, resultCode, data);

      LogUtil.d("AccountManager handleFacebookOnActivityResult:End");
   }

   /**
    * Google counterpart of loginWithFacebook, with the same worker thread and error translation.
    * bindWithGooglePlus calls it with isBind true and switchAccountWithGooglePlus with false.
    */
   public void loginWithGooglePlus(final Context context, final boolean isBind, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager loginWithGooglePlus:Start");
            GooglePlusHelper.getInstance().login(context, isBind, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });

            LogUtil.d("AccountManager loginWithGooglePlus:End");
         }
      }).start();
   }

   /**
    * Invites resolve to a FacebookInviteEntity instead of a string. params goes to the helper as
    * given.
    */
   public void inviteWithFacebook(final Context context, final Bundle params, final ISDKCallback<FacebookInviteEntity> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager inviteWithFacebook:Start");
            FacebookHelper.getInstance().invite(context, params, new RequestListener<FacebookInviteEntity>() {
               @Override
               public void onSuccess(int code, FacebookInviteEntity response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
            LogUtil.d("AccountManager inviteWithFacebook:End");
         }
      }).start();
   }

   /**
    * Same shape as inviteWithFacebook, but routed to the helper's inviteGame.
    */
   public void inviteGameWithFacebook(final Context context, final Bundle params, final ISDKCallback<FacebookInviteEntity> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager inviteGameWithFacebook:Start");
            FacebookHelper.getInstance().inviteGame(context, params, new RequestListener<FacebookInviteEntity>() {
               @Override
               public void onSuccess(int code, FacebookInviteEntity response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
            LogUtil.d("AccountManager inviteGameWithFacebook:End");
         }
      }).start();
   }

   /**
    * The InputStream is handed to the helper on the worker thread. This method neither reads nor
    * closes it, so it has to remain usable until the helper has finished with it.
    */
   public void shareWithFacebook(final Context context, final Bundle params, final InputStream inputStream, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager shareWithFacebook:Start");
            FacebookHelper.getInstance().share(context, params, inputStream, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
            LogUtil.d("AccountManager shareWithFacebook:End");
         }
      }).start();

   }


   /**
    * Fire-and-forget: there is no callback, so the caller learns nothing about success or failure.
    */
   public void messageShareWithApp(final Context context, final String imgType, final Uri imageUri) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager shareWithFacebook:Start");
            FacebookHelper.getInstance().messageShareWithApp(context, imgType, imageUri);
            LogUtil.d("AccountManager shareWithFacebook:End");
         }
      }).start();
   }


   /**
    * Shares a link through the helper's messageShareUrl and adapts its result like the other share
    * calls.
    */
   public void messageShareWithUrl(final Context context, final Uri linkUrl, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager messageShareWithUrl:Start");
            FacebookHelper.getInstance().messageShareUrl(context, linkUrl, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
            LogUtil.d("AccountManager messageShareWithUrl:End");
         }
      }).start();
   }


   /******************************************Google相关接口**************************************************************/
   public void initGooglePlus(final Context context) {
      // Initialises the Google helper synchronously on the caller's thread.
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager initGooglePlusLogin:Start");
      GooglePlusHelper.getInstance().init(context);
      LogUtil.d("AccountManager initGooglePlusLogin:End");
   }

   /**
    * For Google only the stop event is forwarded, whereas the Facebook helper receives resume,
    * pause and destroy.
    */
   public void handleGooglePlusOnStop(Context context) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager handleGooglePlusOnStop:Start");
      GooglePlusHelper.getInstance().onStop();
      LogUtil.d("AccountManager handleGooglePlusOnStop:End");
   }

   /**
    * Passes the activity result to GooglePlusHelper unchanged after the init check.
    */
   public void handleGooglePlusOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager handleGooglePlusOnActivityResult:Start");

      GooglePlusHelper.getInstance().handleActivityResult(requestCode, resultCode, data);

      LogUtil.d("AccountManager handleGooglePlusOnActivityResult:End");
   }

   /******************************************账号相关接口**************************************************************/
   public void regist(final Context context, final ISDKCallback<String> callback) {
      // Registers through AccountHelper on a worker thread and returns the server response string
      // unchanged.
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager regist:Start");
            AccountHelper.getInstance().regist(context, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
            LogUtil.d("AccountManager regist:End");
         }
      }).start();
   }

   /**
    * Three steps on nested threads. First, loginWithFacebook with isBind true starts its own
    * worker. Next, its JSON reply is parsed into a FacebookAccountEntity. Finally,
    * AccountHelper.bind links that Facebook id to the cyid held in the static account info. A
    * login failure is forwarded as is; a bind failure is wrapped in a new ISDKException.
    */
   public void bindWithFacebook(final Context context, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager bind:Start");
            loginWithFacebook(context, true, new ISDKCallback<String>() {
               @Override
               public void onSuccess(String response) {
                  Gson gson = new Gson();
                  LogUtil.d("facebook login result: " + response);
                  // The login reply is read as JSON with the fields of FacebookAccountEntity. Its
                  // id becomes openid and its name becomes loginname in the bind request.
                  FacebookAccountEntity facebookAccountEntity = gson.fromJson(response,
                          new TypeToken<FacebookAccountEntity>() {
                          }.getType());
                  Bundle params = new Bundle();
                  // cyid comes from the static account info, so it reflects the last local-cache
                  // load in getDeviceId rather than anything the caller passes. This class sends
                  // type 5 with Facebook accounts and type 6 with Google ones.
                  params.putString("cyid", AccountManager.isdk_accountInfo.getCyId());
                  params.putString("openid", facebookAccountEntity.getId());
                  params.putString("type", "5");
                  params.putString("loginname", facebookAccountEntity.getName());
                  AccountHelper.getInstance().bind(context, params, new RequestListener<String>() {
                     @Override
                     public void onSuccess(int code, String response) {
                        callback.onSuccess(response);
                     }

                     @Override
                     public void onFailed(int errorCode, String errorMessage) {
                        ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                        callback.onError(isdkException);
                     }
                  });
               }

               @Override
               public void onError(ISDKException e) {
                  callback.onError(e);
               }
            });
            LogUtil.d("AccountManager bind:End");
         }
      }).start();


   }

   /**
    * Same login-then-bind chain as bindWithFacebook, with two differences: the target account
    * comes from the caller's params under AccountConstants.ACCOUNT_UID, and the request also
    * carries a platform field.
    */
   public void bindWithGooglePlus(final Context context, final Bundle params, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager bind:Start");
            loginWithGooglePlus(context, true, new ISDKCallback<String>() {
               @Override
               public void onSuccess(String response) {
                  LogUtil.d("AccountManager bind:Start" + response);
                  Gson gson = new Gson();
                  GooglePlusAccountEntity googlePlusAccountEntity = gson.fromJson(response,
                          new TypeToken<GooglePlusAccountEntity>() {
                          }.getType());
                  // A separate Bundle is built, so the caller's params is only read. A missing
                  // ACCOUNT_UID key puts a null cyid into the request.
                  Bundle params2 = new Bundle();
                  params2.putString("cyid", params.getString(AccountConstants.ACCOUNT_UID));
                  params2.putString("openid", googlePlusAccountEntity.getId());
                  params2.putString("platform", PlatformConstants.PLATFORM_GOOGLE_PLUS);
                  params2.putString("type", "6");
                  params2.putString("loginname", googlePlusAccountEntity.getName());
                  AccountHelper.getInstance().bind(context, params2, new RequestListener<String>() {
                     @Override
                     public void onSuccess(int code, String response) {
                        callback.onSuccess(response);
                     }

                     @Override
                     public void onFailed(int errorCode, String errorMessage) {
                        ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                        callback.onError(isdkException);
                     }
                  });

               }

               @Override
               public void onError(ISDKException e) {
                  callback.onError(e);
               }
            });
            LogUtil.d("AccountManager bind:End");
         }
      }).start();
   }

   /**
    * Synchronous Google logout. notifyServer goes to the helper unchanged.
    */
   public void logoutWithGooglePlus(Context context, boolean notifyServer) {
      CheckUtil.checkInit(context);
      LogUtil.d("AccountManager logoutWithGooglePlus:Start");
      GooglePlusHelper.getInstance().logout(context, notifyServer);
      LogUtil.d("AccountManager logoutWithGooglePlus:End");
   }

   /**
    * Logs in to Google without bind mode, then asks AccountHelper.change to switch to the account
    * named by the returned id and name. Unlike the Facebook switch, it does no logout first.
    */
   public void switchAccountWithGooglePlus(final Context context, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager switchAccount:Start");
            loginWithGooglePlus(context, false, new ISDKCallback<String>() {

               @Override
               public void onSuccess(String response) {

                  Gson gson = new Gson();
                  GooglePlusAccountEntity googlePlusAccountEntity = gson.fromJson(response,
                          new TypeToken<GooglePlusAccountEntity>() {
                          }.getType());
                  // The change request carries no cyid, only type 6 with the Google openid and
                  // loginname.
                  Bundle params = new Bundle();
                  params.putString("type", "6");
                  params.putString("loginname", googlePlusAccountEntity.getName());
                  params.putString("openid", googlePlusAccountEntity.getId());
                  AccountHelper.getInstance().change(context, params, new RequestListener<String>() {
                     @Override
                     public void onSuccess(int code, String response) {
                        callback.onSuccess(response);
                     }

                     @Override
                     public void onFailed(int errorCode, String errorMessage) {
                        ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                        callback.onError(isdkException);
                     }
                  });
               }

               @Override
               public void onError(ISDKException e) {
                  callback.onError(e);
               }
            });
            LogUtil.d("AccountManager switchAccount:End");
         }
      }).start();
   }

   /**
    * Translates the caller's keys into the request's field names: ACCOUNT_UID becomes user_id,
    * ACCOUNT_OID becomes open_oid, and PlatformConstants.PLATFORM becomes platform. Absent keys
    * become null values in the new Bundle.
    */
   public void unbindAccount(final Context context, final Bundle params, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager unbind:Start");
            Bundle params2 = new Bundle();
            params2.putString("user_id", params.getString(AccountConstants.ACCOUNT_UID));
            params2.putString("open_oid", params.getString(AccountConstants.ACCOUNT_OID));
            params2.putString("platform", params.getString(PlatformConstants.PLATFORM));
            AccountHelper.getInstance().unbind(context, params2, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
            LogUtil.d("AccountManager unbind:End");
         }
      }).start();
   }

   /**
    * Facebook account switch in three steps. It clears the current session without notifying the
    * server, logs in again in non-bind mode, and then sends a change request with type 5 and the
    * new account's id and name.
    */
   public void switchAccountWithFacebook(final Context context, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager switchAccountWithFacebook:Start");
            // Called directly on this worker thread, so the logout is requested before the login
            // call starts.
            logoutWithFacebook(context, false);
            loginWithFacebook(context, false, new ISDKCallback<String>() {

               @Override
               public void onSuccess(String response) {
                  Gson gson = new Gson();
                  FacebookAccountEntity facebookAccountEntity = gson.fromJson(response,
                          new TypeToken<FacebookAccountEntity>() {
                          }.getType());
                  Bundle params = new Bundle();
                  params.putString("type", "5");
                  params.putString("loginname", facebookAccountEntity.getName());
                  params.putString("openid", facebookAccountEntity.getId());
                  AccountHelper.getInstance().change(context, params, new RequestListener<String>() {
                     @Override
                     public void onSuccess(int code, String response) {
                        callback.onSuccess(response);
                     }

                     @Override
                     public void onFailed(int errorCode, String errorMessage) {
                        ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                        callback.onError(isdkException);
                     }
                  });

               }

               @Override
               public void onError(ISDKException e) {
                  callback.onError(e);
               }
            });
            LogUtil.d("AccountManager switchAccountWithFacebook:End");
         }
      }).start();
   }

   /**
    * 获取登录Facebook的状态
    *
    * @return true:代表已经登录Facebook，false:代表未登录Facebook
    */
   public boolean isFacebookConnected() {
      // Performs no init check, unlike most methods here.
      return FacebookHelper.getInstance().isConnected();
   }

   /**
    * Fetches the friend list on a worker thread without an init check. The helper's response
    * string is passed back unchanged.
    */
   public void getFacebookFriends(final Context context, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
         }
      }).start();
   }

   /**
    * Forces a fresh Facebook session before reading friends: a local logout, a login in bind mode,
    * then getFriends. The login's own reply is ignored. Only the friends response, or the first
    * failure, reaches the caller.
    */
   public void getFriendsWithFacebookLogin(final Context context, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            FacebookHelper.getInstance().logout(context, false);
            FacebookHelper.getInstance().login(context, true, new RequestListener<String>() {
               @Override
               public void onSuccess(int code, String response) {
                  FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {
                     @Override
                     public void onSuccess(int code, String response) {
                        callback.onSuccess(response);
                     }

                     @Override
                     public void onFailed(int errorCode, String errorMessage) {
                        ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                        callback.onError(isdkException);
                     }
                  });
               }

               @Override
               public void onFailed(int errorCode, String errorMessage) {
                  ISDKException isdkException = new ISDKException(errorCode, errorMessage);
                  callback.onError(isdkException);
               }
            });
         }
      }).start();
   }


   /**
    * The callback goes straight to AccountHelper.getOpenId, so result and error handling belong
    * entirely to the helper. This method only moves the call off the caller's thread.
    */
   public void getOpenId(final Context context, final String uid, final String token, final String platform, final ISDKCallback<String> callback) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            AccountHelper.getInstance().getOpenId(context, uid, token, platform, callback);
         }
      }).start();
   }

   /**
    * Runs on the caller's thread and acts only when the Bundle holds a non-empty open_oid;
    * otherwise it returns without calling the callback. If Facebook is already connected it
    * fetches friends directly; if not, it first logs in with bind mode. The raw ISDKCallback
    * receives the friends string.
    */
   public void getInvitedFriends(final Context context, final Bundle bundleObject, final ISDKCallback callback) {
      if (!StringUtils.isEmpty(bundleObject.getString("open_oid"))) {
         if (FacebookHelper.getInstance().isConnected()) {
            getFacebookFriends(context, new ISDKCallback<String>() {
               @Override
               public void onSuccess(String response) {
                  callback.onSuccess(response);
               }

               @Override
               public void onError(ISDKException e) {
                  callback.onError(e);
               }
            });
         } else {
            loginWithFacebook(context, true, new ISDKCallback<String>() {
               @Override
               public void onSuccess(String response) {
                  getFacebookFriends(context, new ISDKCallback<String>() {
                     @Override
                     public void onSuccess(String response) {
                        callback.onSuccess(response);
                     }

                     @Override
                     public void onError(ISDKException e) {
                        callback.onError(e);
                     }
                  });

               }

               @Override
               public void onError(ISDKException e) {
                  callback.onError(e);
               }
            });
         }
      }
   }

   /**
    * Passes the callback straight through. No thread, init check or error translation happens
    * here.
    */
   public void getInvitedData(Context context, final ISDKCallback<String> callback) {
      FacebookHelper.getInstance().getInvitedData(context, callback);
   }

   // 获取协议
   public void getXieyi(Context context, String type, final ISDKCallback<String> callback) {
      // Runs on the caller's thread. The raw RequestListener hands back an Object, which toString
      // turns into the callback's string. type is forwarded to the helper unchanged.
      LogUtil.d("AccountManager getXieyi");
      AccountHelper.getInstance().getXieyi(context, type, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }

   // 获取绑定信息
   public void getBindInfo(Context context, final ISDKCallback<String> callback) {
      // Same raw-listener pattern as getXieyi: no worker thread, the response is converted with
      // toString, and a failure is wrapped in ISDKException.
      LogUtil.d("AccountManager getBindInfo");
      AccountHelper.getInstance().getBindInfo(context, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }


   // 邮箱绑定
   public void emailBind(Context context, JSONObject jsonObject, final ISDKCallback<String> callback) {
      // The email methods from here down share one shape. The caller's JSONObject goes to
      // AccountHelper as is, and this class adds no thread, init check or field validation.
      LogUtil.d("AccountManager emailBind");
      AccountHelper.getInstance().emailBind(context, jsonObject, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }


   // 邮箱绑定 包含自动注册
   public void emailRegAndBind(Context context, JSONObject jsonObject, final ISDKCallback<String> callback) {
      // Like emailBind, but routed to AccountHelper.emailRegAndBind. The request contents come
      // entirely from the caller's JSONObject.
      LogUtil.d("AccountManager emailRegAndBind");
      AccountHelper.getInstance().emailRegAndBind(context, jsonObject, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }


   // 邮箱发送验证码
   public void emailCodeSend(Context context, JSONObject jsonObject, final NewAccountCallback callback) {
      // Unlike the other email calls, this one keeps the result code: NewAccountCallback.onSuccess
      // receives both the listener's code and the response text.
      LogUtil.d("AccountManager emailCodeSend");
      AccountHelper.getInstance().emailCodeSend(context, jsonObject, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(code, response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }


   // 邮箱切换登录
   public void emailSwitch(Context context, JSONObject jsonObject, final ISDKCallback<String> callback) {
      // Switches login by email using the caller's JSONObject. Result text and errors are adapted
      // the same way as in emailBind.
      LogUtil.d("AccountManager emailSwitch");
      AccountHelper.getInstance().emailSwitch(context, jsonObject, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }


   // 设置邮箱密码
   public void setPassWordEmail(Context context, JSONObject jsonObject, final ISDKCallback<String> callback) {
      // Sets the email account's password, adapted the same way. The JSONObject is not inspected
      // here.
      LogUtil.d("AccountManager setPassWordEmail");
      AccountHelper.getInstance().setPassWordEmail(context, jsonObject, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }



   // 邮箱切换登录，未登录操作
   public void emailSwitchWithOutLogin(Context context, String email, final ISDKCallback<String> callback) {
      // Takes the email as a plain String rather than a JSONObject, leaving request building to
      // AccountHelper.
      LogUtil.d("AccountManager emailSwitchWithOutLogin");
      AccountHelper.getInstance().emailSwitchWithOutLogin(context, email, new RequestListener() {
         @Override
         public void onSuccess(int code, Object response) {
            callback.onSuccess(response.toString());
         }

         @Override
         public void onFailed(int errorCode, String errorMessage) {
            callback.onError(new ISDKException(errorCode, errorMessage));
         }
      });
   }






   /**************************************** 通用 *************************************************************************/
   /**
    * 获取cysid
    *
    * @param context    上下文
    * @param newAccount 为false时优先使用本地保存的cyid和cysid
    * @param callback   回调，失败时不回调
    */
   public void getCYSID(Context context, boolean newAccount, ISDKCallback<String> callback) {
      // The work runs in getDeviceId's worker thread. callback.onSuccess is therefore invoked from
      // that thread, or from whichever thread GuestHelper uses to call back.
      LogUtil.d(" AccountManager getCYSID ");

      getDeviceId(context, newAccount, new ISDKCallback<String>() {
         @Override
         public void onSuccess(String response) {
            LogUtil.d(" AccountManager getCYSID success.");
            callback.onSuccess(response);
         }

         @Override
         public void onError(ISDKException e) {

         }
      });
   }

   /**
    * 账号中心入口：打开CYISDKActivity（账号中心BindDialog）
    *
    * @param context  上下文
    * @param callback 回调
    */
   public void accountCenter(Context context, ISDKCallback<String> callback) {
      // Launches CYISDKActivity with an explicit Intent built from the given context, then returns
      // at once.
      LogUtil.d(" AccountManager accountCenter ");
      context.startActivity(new Intent(context, CYISDKActivity.class));
   }


   /**
    * 邮箱绑定弹窗
    *
    * @param context  上下文
    * @param callback 回调
    */
   public void bindEmail(Context context, ISDKCallback<String> callback) {
      // Posting to the main Looper lets this be called from any thread, because the dialog is
      // constructed on the UI thread. The second constructor argument is null here.
      LogUtil.d(" AccountManager bindEmail ");
      new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
              new EmailLoginDialog(context, null, callback);
          }
      });
   }

   /**
    * 邮箱切换帐号
    */
   public void switchAccountWithEmail(Context context, ISDKCallback<String> callback) {
      // Uses the same main-thread posting as bindEmail to construct an EmailSwitchHistoryDialog,
      // again with a null second argument.
      LogUtil.d(" AccountManager switchAccountWithEmail ");
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            new EmailSwitchHistoryDialog(context, null, callback);
         }
      });
   }

   /**
    * 清除本地保存的cyid和cysid
    */
   public void cleanToken(Context context) {
      // After this call both stored values are empty. The next getDeviceId or getCYSID with
      // newAccount false therefore skips the local answer and asks the server. The static account
      // info is left unchanged.
      SPUtils.setCYIDSP(context, "");
      SPUtils.setCYSIDSP(context, "");
   }

   /******************************************Google相关接口**************************************************************/

   /**
    * 获取登录Google Plus的状态
    *
    * @return true:代表已经登录GooglePlus，false:代表未登录GooglePlus
    */
   public boolean isGooglePlusConnected() {
      // Reads Google sign-in state from GooglePlusHelper.isSignIn, without an init check.
      return GooglePlusHelper.getInstance().isSignIn();
   }

   /**
    * 递增成就
    *
    * @param context
    * @param achievementId 想要增长的成就Id
    * @param numSteps      成就增长的值
    */
   public void incrementAchievement(final Context context, final String achievementId, final int numSteps) {
      // Fire-and-forget on a worker thread. The helper gets the id and step count, and no result
      // is reported back.
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager incrementAchievement:Start");
            GooglePlusHelper.getInstance().incrementAchievement(context, achievementId, numSteps);
            LogUtil.d("AccountManager incrementAchievement:End");
         }
      }).start();
   }

   /**
    * 解锁成就
    *
    * @param context       上下文
    * @param achievementId 实现成就的Id.
    */
   public void unlockAchievement(final Context context, final String achievementId) {
      // Same pattern as incrementAchievement, without a step count.
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager unlockAchievement:Start");
            GooglePlusHelper.getInstance().unlockAchievement(context, achievementId);
            LogUtil.d("AccountManager unlockAchievement:End");
         }
      }).start();
   }

   /**
    * 提交分数
    *
    * @param leaderboardId 排行榜的Id.
    * @param score         开发者想要提交到排行榜的分数.
    */
   public void submitScore(final Context context, final String leaderboardId, final Long score) {
      // score is a boxed Long passed to the helper as is. No result is reported to the caller.
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager submitScore:Start");
            GooglePlusHelper.getInstance().submitScore(context, leaderboardId, score);
            LogUtil.d("AccountManager submitScore:End");
         }
      }).start();
   }

   /**
    * Calls the helper's achievements display on a worker thread after the init check.
    */
   public void showAchievements(final Context context) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager showAchievements:Start");
            GooglePlusHelper.getInstance().showAchievements(context);
            LogUtil.d("AccountManager showAchievements:End");
         }
      }).start();
   }

   /**
    * Leaderboard counterpart of showAchievements, also on a worker thread with no callback.
    */
   public void showLeaderboard(final Context context) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            CheckUtil.checkInit(context);
            LogUtil.d("AccountManager showLeaderboard:Start");
            GooglePlusHelper.getInstance().showLeaderboard(context);
            LogUtil.d("AccountManager showLeaderboard:End");
         }
      }).start();
   }

   /**
    * Replaces the logo choice on the shared instance, so every later reader of logoType sees the
    * new value.
    */
   public void setLogoType(LogoType logoType) {
      this.logoType = logoType;
   }
}
