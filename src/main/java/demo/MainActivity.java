/*
 * Hosts the game. onCreate shows the splash dialog, keeps the room extras of the opening intent,
 * inits the SDK and then logs in, which fills the public account fields the bridge methods rely
 * on. Each public method is one bridge call: it starts an asynchronous SDK call whose answer is
 * either logged or sent back through JSBridge's static methods. The static instance, the splash
 * dialog and the server list are shared with other classes. Lifecycle events, activity results and
 * permission results are forwarded to the SDK so its own screens and sessions work.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.zenlanor.pcmg.gp.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import services.NameCheck;
import services.SupportDesk;
import services.VideoAds;

/**
 * The game's activity: it hosts the engine's script, shows the splash while the game loads and
 * joins the bridge calls of JSBridge to the SDK.
 */
public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";

	/**
	 * Set on each onCreate so code without a reference to the activity can reach it; a later
	 * activity replaces it.
	 */
	public static MainActivity instance;
	public static SplashDialog mSplashDialog;
	/**
	 * Stays "" until a checkServelist call succeeds; a failed call keeps the previous list.
	 */
	private static String serveList = "";

	/**
	 * device_id, token and uid start empty and are set by account() after a login, switch or
	 * logout.
	 */
	public String device_id = "";
	public String token = "";
	public String uid = "";
	public String sdkVersion = "";
	/**
	 * versionName is also the app_version that checkServelist sends when it asks for the server
	 * list.
	 */
	public String versionName = BuildConfig.VERSION_NAME;
	public int versionCode = BuildConfig.VERSION_CODE;
	public String roleId = "";
	public String vipLevel = "";
	public double chargeNum;
	public int upState;
	public boolean m_avail;
	public boolean JSInitFinish;
	public boolean canSupportNum;
	public boolean supportNum;
	// 房间: set by the link or notification that opened the game
	public String fightType = "";
	public String roomId = "";
	public String intoGameType = "";
	public String masterID = "";

	private final CYISDKPlatform platform = CYISDKPlatform.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mSplashDialog = new SplashDialog(this);
		mSplashDialog.show();
		// Room extras are read before init, so they are kept whatever init answers; a missing
		// extra becomes "" through extra().
		readRoom(getIntent());
		if (getIntent().hasExtra("sendId")) {
			platform.getIntent(this, getIntent());
		}
		sdkVersion = platform.getSDKVersion();
		// Both answers go on to login(null), so the account is read even when init fails. The null
		// next makes login register push afterwards.
		platform.init(this, "pcmg", new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "init: " + result);
				login(null);
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "init: " + error.getErrCode() + " " + error.getMessage());
				login(null);
			}
		});
	}

	private void readRoom(Intent intent) {
		fightType = extra(intent, "fightType");
		roomId = extra(intent, "roomId");
		intoGameType = extra(intent, "intoGameType");
		masterID = extra(intent, "masterID");
	}

	private static String extra(Intent intent, String name) {
		String value = intent.getStringExtra(name);
		return value == null ? "" : value;
	}

	/** Takes the current account's cyid and cysid, then runs next. */
	private void login(final Runnable next) {
		// Passes the account JSON to account(), then runs next if one is given. With null, as on
		// start, it instead registers push through callGCM, so a switch does not register again. A
		// failed read only logs and leaves the account fields as they were.
		platform.getCYSID(this, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				account(result);
				if (next != null) {
					next.run();
				} else {
					platform.callGCM(MainActivity.this, new ISDKStringCallback<String>() {
						@Override
						public void finish(String message) {
							Log.d(TAG, "push: " + message);
						}
					});
				}
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "login: " + error.getErrCode() + " " + error.getMessage());
			}
		});
	}

	private void account(String result) {
		// The device id is read after the try block, so it is refreshed even when the JSON cannot
		// be parsed.
		try {
			JSONObject json = new JSONObject(result);
			uid = json.getString("cyid");
			token = json.getString("cysid");
		} catch (JSONException e) {
			Log.e(TAG, "account: " + result);
		}
		device_id = platform.getDeviceId(this);
	}

	public static String getServeList() {
		return serveList;
	}

	/**
	 * The list arrives asynchronously, so a getServeList call made right after this still returns
	 * the previous value.
	 */
	public void checkServelist() {
		Bundle bundle = new Bundle();
		bundle.putString("app_version", versionName);
		platform.getServerList(this, bundle, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				serveList = result;
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "server list: " + error.getErrCode() + " " + error.getMessage());
			}
		});
	}

	public void pay(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject data = new JSONObject(json);
			// Only the keys present in the JSON are copied, all as strings; a JSON "{}" gives a
			// bundle holding just the goods type.
			String[] keys = {CYISDKPlatform.PROTOCOL_GOODS_ID, CYISDKPlatform.PROTOCOL_GOODS_REGIST_ID,
					CYISDKPlatform.PROTOCOL_GOODS_NAME, CYISDKPlatform.PROTOCOL_GOODS_DESC,
					CYISDKPlatform.PROTOCOL_GOODS_PRICE, CYISDKPlatform.PROTOCOL_GOODS_NUM,
					CYISDKPlatform.PROTOCOL_GROUP_ID, CYISDKPlatform.PROTOCOL_ROLE_ID,
					CYISDKPlatform.PROTOCOL_ROLE_NAME, CYISDKPlatform.PROTOCOL_PUSH_INFO};
			for (String key : keys) {
				if (data.has(key)) {
					bundle.putString(key, data.getString(key));
				}
			}
			// optInt gives 0 when the goods type is missing or not a number.
			bundle.putInt(CYISDKPlatform.PROTOCOL_GOODS_TYPE, data.optInt(CYISDKPlatform.PROTOCOL_GOODS_TYPE));
		} catch (JSONException e) {
			// Text that is not a JSON object stops here, and no payment is started.
			Log.e(TAG, "pay: " + json);
			return;
		}
		platform.pay(this, bundle, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "pay: " + result);
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "pay: " + error.getErrCode() + " " + error.getMessage());
			}
		});
	}

	public void adjustTrack(String json, String roleID) {
		platform.printGameEventLog(this, json);
	}

	/**
	 * One callback shared by the three binds. On success it does not pass the bind result on; it
	 * fetches the bind info, which getBindInfo sends to JSBridge. Both paths report errors through
	 * sendBindError.
	 */
	private ISDKCallback<String> bindAnswer() {
		return new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				getBindInfo();
			}

			@Override
			public void onError(ISDKException error) {
				JSBridge.sendBindError(error.getErrCode());
			}
		};
	}

	public void bindGoogle() {
		platform.bindGoogleAccount(this, bindAnswer());
	}

	public void bindFB() {
		platform.bindFacebookAccount(this, bindAnswer());
	}

	public void bindEmail() {
		platform.bindEmail(this, bindAnswer());
	}

	/**
	 * On success the account is read again with login, and sendChangeRequest runs from its
	 * Runnable, so the game is told only after uid and token hold the new account.
	 */
	private ISDKCallback<String> switchAnswer() {
		return new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				login(new Runnable() {
					@Override
					public void run() {
						JSBridge.sendChangeRequest();
					}
				});
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "switch: " + error.getErrCode() + " " + error.getMessage());
			}
		};
	}

	public void switchToGoogle() {
		platform.switchGoogleAccount(this, switchAnswer());
	}

	public void switchToFB() {
		platform.switchFacebookAccount(this, switchAnswer());
	}

	public void switchToEmail() {
		platform.switchEmailAccount(this, switchAnswer());
	}

	public void logout() {
		// The stored token is cleaned before getNewAccount, and account() replaces the fields
		// before the game is told of the change.
		platform.cleanToken(this);
		platform.getNewAccount(this, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				account(result);
				JSBridge.sendChangeRequest();
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "logout: " + error.getErrCode() + " " + error.getMessage());
			}
		});
	}

	public void getBindInfo() {
		platform.getBindInfo(this, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSBridge.sendAccountInfo(result);
			}

			@Override
			public void onError(ISDKException error) {
				JSBridge.sendBindError(error.getErrCode());
			}
		});
	}

	public void shareToFB(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(CYISDKPlatform.PROTOCOL_SHARE_CONTENT_URL, url);
		// no picture, but the SDK parses this url as it builds the link
		bundle.putString(CYISDKPlatform.PROTOCOL_SHARE_IMAGE_URL, "");
		// A null image stream with a content url makes this a link share. Only success reaches the
		// game; failures are only logged.
		platform.FbShare(this, bundle, null, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSBridge.sendShareSuccess();
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "share: " + error.getErrCode() + " " + error.getMessage());
			}
		});
	}

	public void checkForceUpdate() {
		platform.getNewVersion(this, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, "version checked");
			}

			@Override
			public void onError(ISDKException error) {
				Log.e(TAG, "version: " + error.getErrCode() + " " + error.getMessage());
			}
		});
	}

	public void needForceUpdate() {
		platform.goToRate(this);
	}

	public void showingAd() {
		// The watched flag from the ad reaches the game unchanged through finishAd.
		VideoAds.show(this, new VideoAds.Listener() {
			@Override
			public void onFinished(boolean watched) {
				JSBridge.finishAd(watched);
			}
		});
	}

	public void showAIHelper(double paramNum, String param1, String param2) {
		SupportDesk.show(this, uid, paramNum, param1, param2);
	}

	public void updateUserPayment(double paramNum, String param1, String param2) {
		// vipLevel and chargeNum are sent as they stand, "" and 0.0 until something assigns them.
		SupportDesk.updateUser(uid, vipLevel, chargeNum, paramNum, param1, param2);
	}

	public void checkNameInfo(String name) {
		Log.d(TAG, "name " + name + (NameCheck.isAllowed(name) ? " allowed" : " refused"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		platform.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		platform.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		platform.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The SDK is told before super.onDestroy, while the other lifecycle calls are forwarded
		// after super.
		platform.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the SDK's login, bind and share screens reach the SDK callbacks only through
		// this call.
		platform.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
