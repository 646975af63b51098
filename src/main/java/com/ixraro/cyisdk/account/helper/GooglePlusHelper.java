/*
 * Runs Google sign-in and Play Games achievements and leaderboards for the SDK through one shared
 * instance. init builds a GoogleSignInClient and adds the Games scope when the google_games
 * meta-data is "1". login either reuses the last signed-in account or starts the sign-in activity;
 * the host must then forward onActivityResult to handleActivityResult, which passes the account
 * through LoginResult to the stored RequestListener. The game-service methods act only while
 * isSignIn finds a signed-in account. logout signs out, revokes access and drops the listener, so
 * later results go nowhere.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.account.constant.RequestCodeConstants;
import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 *	功能：Google登录及游戏服务（成就、排行榜）的帮助类<br>
 */
public class GooglePlusHelper extends BaseHelper {
    
	/**
	 * Created when the class loads, so getInstance normally returns this one object and every
	 * caller shares the same context, client and listener.
	 */
	private static GooglePlusHelper instance = new GooglePlusHelper();
	private boolean mIsBind;
	private boolean mIsResolving;
	private boolean mShouldResolve;
	
	private RequestListener<String> mRequestListener;
	private Context mContext;
	
	private GoogleSignInClient mSignInClient;
	
	public static GooglePlusHelper getInstance() {
		
		if (instance == null) {
			synchronized (GooglePlusHelper.class) {
				if (instance == null) {
					instance = new GooglePlusHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Private, so callers must go through getInstance.
	 */
	private GooglePlusHelper(){
		mIsResolving = false;
		mShouldResolve = false;
	} 
	
	public void init(Context context){
		mContext = context;
		// The server client ID from the app's meta-data is used to request an ID token, which
		// LoginResult later reads from the account.
		String serverClientId = AppInfoUtil.getMetaData("google.plus.server_client_id");
		LogUtil.d("google_games："+("1".equals(AppInfoUtil.getMetaData("google_games"))));
		GoogleSignInOptions gso;
        // The Games scope is added only when the meta-data value is exactly "1"; any other value,
        // or none, gives plain sign-in.
        if("1".equals(AppInfoUtil.getMetaData("google_games"))){
        	gso= new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        			.requestEmail()
        			.requestId() 
        			.requestIdToken(serverClientId)
        			.requestScopes(Games.SCOPE_GAMES_LITE)
        			.build();
        }else{
        	gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken(serverClientId)
                    .build();
        }
        
		mSignInClient = GoogleSignIn.getClient(context, gso);
	}
	
	//登录成功回调
	public void LoginResult(GoogleSignInAccount account) {
		LogUtil.d("onConnected:"+account);
		// Without a listener, as after logout, the result is dropped silently.
		if(mRequestListener == null){
			return;
		}
		if(account == null){
			// A null account is reported as an unknown error built from mContext, which login or
			// init must have set.
			mRequestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
			return;
		}
		
		String id = account.getId();
		String email = account.getEmail();
		String name = account.getDisplayName();
		
		// The whole photo URI is kept, so it can be loaded as an image.
		String photo = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
		// The profile and token fields both take the account's ID token.
		String profile = account.getIdToken();
		String token = account.getIdToken();
		GooglePlusAccountEntity entity = new GooglePlusAccountEntity();
		entity.setId(id);
		entity.setName(name);
		entity.setPhoto(photo);
		entity.setProfile(profile);
		entity.setEmail(email);
		entity.setToken(token);
		LogUtil.d("onconnected call back");
		// Success uses code 0, with the entity's JSON as the payload.
		mRequestListener.onSuccess(0, entity.toJson());
	}
    
	public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.d("handleActivityResult:"+requestCode+":"+resultCode+":"+intent);
		if (requestCode == RequestCodeConstants.GOOGLE_PLUS_RC_REQUEST) {
			
			// Only the sign-in request code is decoded here; the account, or an ApiException, is
			// taken from the returned intent.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
			
			try {
				
				GoogleSignInAccount account = task.getResult(ApiException.class);
				LogUtil.d("google login success");
				LoginResult(account);
			} catch (ApiException e) {
				LogUtil.d("google login error:"+e.getStatusCode());
				LogUtil.d("google login error:"+e.getMessage());
				if(mRequestListener!=null){
					// The listener gets the Google status code itself as the failure code, not an
					// SDK return code.
					mRequestListener.onFailed(e.getStatusCode(), e.getMessage());
				}
				// The ApiException status code indicates the detailed failure reason.
			}
        }
		
		if( requestCode == RequestCodeConstants.GAME_SERVICE_ACHIEVEMENTS_RC_REQUEST
                || requestCode == RequestCodeConstants.GAME_SERVICE_LEADERBOARDS_RC_REQUEST){ //成就或排行榜退出
            LogUtil.d("leadboare or achievement logout:"+resultCode);
            // When a Games screen reports that a reconnect is needed, the player is signed out
            // through logout with the stored context.
            if( resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED){  //退出
                logout(mContext,false);
            }
        }

	}

	/**
	 * The network is checked before any state changes, so an offline call leaves the previous
	 * listener in place.
	 */
	public void login(Context context, boolean isBind, final RequestListener<String> requestListener) {
		
		// 检查网络是否可用
		if (!NetWorkUtil.isNetworkConnected(context)) {
			// 网络未连接
			requestListener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
					context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}
		mContext = context;
        mRequestListener = requestListener;
		
		// A cached account skips the sign-in screen and is reported at once.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
		if(account != null){ //已经登录状态
			LoginResult(account);
			return;
		}
		// login also works when init was never called, because it builds the client here on first
		// use.
		if(mSignInClient == null){
			init(context);
		}
		// The stored context is cast to Activity, so login must be given an Activity or it throws
		// ClassCastException.
		Intent signInIntent = mSignInClient.getSignInIntent();
		((Activity) mContext).startActivityForResult(signInIntent, RequestCodeConstants.GOOGLE_PLUS_RC_REQUEST);
	}

	public void logout(Context context, boolean isLogoutCall) {

		if(mSignInClient != null){
			
			if(context != null){
				// With a context, the completion listeners are tied to it as an Activity, so the
				// context must be an Activity here.
				mSignInClient.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						LogUtil.d("logout success");
					}
				});
				mSignInClient.revokeAccess()
		        .addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
		        	@Override
		        	public void onComplete(Task<Void> task) {
		        		LogUtil.d("clear accessToken success!");
		        	}
		        });
			}else{
				// Without a context, sign-out and revoke run with no completion listener.
				mSignInClient.signOut();
				mSignInClient.revokeAccess();
			}
		}
		
		// Clearing the listener turns later LoginResult or failure calls into no-ops until the
		// next login.
		mRequestListener = null;
	}

	public boolean isSignIn(){
		if(mContext != null){
			// Relies on mContext from init or login; before either has run it reports false even
			// if Google holds a cached account.
			return GoogleSignIn.getLastSignedInAccount(mContext) != null;
		}
		return false;
	}

	public void onStop() {
		
	}

	public void getFriends(Context context, RequestListener<String> requestListener) {
		// Friend lists are not supported: the listener always receives an unknown-error failure
		// whose text comes from mContext.
		requestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
	}

	public void unlockAchievement(Context context, String achievementId) {
		// Each game-service call is skipped silently when no account is signed in, and the results
		// of unlock, increment and submit are not observed.
		if(isSignIn()){
			Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
					.unlock(achievementId);
		}

	}

	public void incrementAchievement(Context context, String achievementId, int numSteps) {
		if(isSignIn()){
			Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
					.increment(achievementId, numSteps);
		}

	}

	public void submitScore(Context context, String leaderboardId, Long score) {
		if(isSignIn()){
			Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
					.submitScore(leaderboardId, score);
		}

	}
	
	public void showAchievements(final Context context) {
		if(isSignIn()){
			LogUtil.i("显示成就");
			// The achievements screen starts only once its intent arrives; it uses request code
			// 1111, and the context must be an Activity.
			Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
			.getAchievementsIntent()
			.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					LogUtil.i("显示成就成功");
					((Activity) context).startActivityForResult(intent, 1111);
				}
			});			
		}

	}

	public void showLeaderboard(final Context context) {
		if(isSignIn()){
			Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context))
	        .getAllLeaderboardsIntent()
	        .addOnCompleteListener(new OnCompleteListener<Intent>() {
	            @Override
	            public void onComplete(Task<Intent> task) {
	            	// A failed task, e.g. Play Games unavailable, has no intent to show.
	            	if (task.isSuccessful()) {
	            		// The leaderboard screen is started on the given Activity with request
	            		// code 1111.
	            		LogUtil.i("显示排行成功");
	            		((Activity) context).startActivityForResult(task.getResult(), 1111);
	            	}
	            }
	        });			
		}

	}

}
