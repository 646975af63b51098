/*
 * Connects the Android host to the game's JavaScript through static methods, and replies reach the
 * script either through ExportJavaFunction.CallBackToJS under the calling method's name or by
 * running JavaScript text through ConchJNI.RunJS. Splash-dialog updates and account actions are
 * posted to the main looper, while payment, logout, ad and room methods run on whatever thread
 * called them. Most methods read or write state on MainActivity.instance or
 * MainActivity.mSplashDialog, so these must be set before such calls arrive. Some pairs depend on
 * call order: requireRoom and requireSupportNum set flags that sendRoom and sendSupportNum check
 * before sending anything.
 */
package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread in posting
     * order, whatever thread called the bridge method.
     */
    public static Handler   m_Handler        = new Handler(Looper.getMainLooper());
    public static Activity mMainActivity = null;

    public static void hideSplash()
    {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
    }

    /** 設置字體顔色
     * @param hex
     */
	public static void setFontColor(final String hex) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
				// IllegalArgumentException on other text; that throw happens inside the posted
				// Runnable on the main thread, not in the caller.
				MainActivity.mSplashDialog.setFontColor(Color.parseColor(hex));
			}
		});
	}

	/** 背景顔色
	 * @param hex
	 */
	public static void bgColor(final String hex) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(hex));
			}
		});
	}

	/** 加載進度
	 * @param value
	 */
	public static void loading(final double value) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// The cast truncates toward zero, so a progress of 57.9 shows as 57.
				MainActivity.mSplashDialog.setPercent((int) value);
			}
		});
	}

	/** 顯示提示內容
	 * @param toShow
	 */
	public static void showTextInfo(final boolean toShow) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.showTextInfo(toShow);
			}
		});
	}

	/** 測試接口跳轉
	 * @param arguments
	 * @return
	 */
	public static String testString(final String arguments ) {
		Log.d("JSBridge", "java: " + arguments );
		// The chargeId lookup is only logged; invalid JSON or a missing key prints a stack trace,
		// and the input string is returned unchanged in every case.
		try {
			JSONObject json = new JSONObject(arguments);
			String value = json.getString("chargeId");
			Log.d("JSBridge", "java: " + value );
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return arguments;
    }


	public static String testStringAyt(String arguments) {
        return "aytTest";
    }

	public static String testStringByt() {
        return "bytTest";
    }

	public static String testStringCyt() {
        return "cytTest";
    }

	/** 根據服的评判依据
	 * @return
	 */
	public static String getServeList() {
		System.out.println("getServeList1");
		// Answers synchronously, unlike the one-argument overload, which replies later through a
		// callback.
		return MainActivity.getServeList();
	}
	public static void getServeList(final String arguments) {
    	System.out.println("getServeList2");
		try {
			JSONObject json = new JSONObject(arguments);
			// The parsed value is only logged; a parse failure does not stop the posted callback
			// below.
			String value = json.getString("value");
			Log.d("JSBridge", "java: " + value );
		} catch (JSONException e) { 
	    	e.printStackTrace();
	    }
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Builds the same session payload as login, with tag, systematic, version and ip
				// fixed to "1" and the other fields read from MainActivity.instance when the
				// Runnable runs, not when the method was called.
				JSONObject jsob = new JSONObject();
				try {
					jsob.put("tag", "1");
					jsob.put("device_id", MainActivity.instance.device_id);
					 jsob.put("token", MainActivity.instance.token);
					jsob.put("uid", MainActivity.instance.uid);
					jsob.put("sdkVersion", MainActivity.instance.sdkVersion);
					jsob.put("systematic", "1");
					jsob.put("version", "1");
					jsob.put("ip", "1");
					jsob.put("versionName", MainActivity.instance.versionName);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// checkServelist runs on the main thread before the payload is sent back to the
				// script.
				MainActivity.instance.checkServelist();
				System.out.println("-------------getServeList"+jsob.toString());
				String s=jsob.toString();
				System.out.println("-------------s"+s);
				ExportJavaFunction.CallBackToJS(JSBridge.class, "getServeList",
						s);
			}
		});
	}

	/**
	 * 登录调取cy登录
	 * @param fun
	 */
	public static void login(final String fun ) {
		// The fun argument is never read; the reply always goes back under the name login.
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsob = new JSONObject();
				try {
					jsob.put("tag", "1");
					jsob.put("device_id", MainActivity.instance.device_id);
					jsob.put("token", MainActivity.instance.token);
					jsob.put("uid", MainActivity.instance.uid);
					jsob.put("sdkVersion", MainActivity.instance.sdkVersion);
					jsob.put("systematic", "1");
					jsob.put("version", "1");
					jsob.put("ip", "1");
					jsob.put("versionName", MainActivity.instance.versionName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("-------------login"+jsob.toString());
				ExportJavaFunction.CallBackToJS(JSBridge.class, "login",
						jsob.toString());

			}
		});
	}

	/** 支付调取cy支付
	 * @param json
	 */
	public static void pay(final String  json) {
		// Runs on the caller's thread with no post to the main looper, unlike the splash and
		// account methods.
		MainActivity.instance.pay( json);
	}

	public static void adjustTrackWithoutParam(final String jsonParams) {

	}

	public static void adjustTrack(final String jsonParams,String roleID){
		System.out.println("event:"+jsonParams+"--roleID:"+roleID);
		// The role id is kept on the activity as well as passed to adjustTrack.
		MainActivity.instance.roleId = roleID;
		MainActivity.instance.adjustTrack(jsonParams,roleID);
    }

	public static void setTips(JSONArray aitip) {
	}


	/** 绑定账号, 用户类型：1：Google登录,2：FB,3:Email
	 * @param type
	 */
	public static void bindAccount(final double type) {
		// A fresh Handler on the main looper has the same effect as m_Handler: the Runnable runs
		// on the UI thread.
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The type arrives from script as a double; exact values 1, 2 and 3 pick Google,
				// FB and Email, and any other value, such as 1.5 or 4, does nothing.
				if (type == 1) {
					MainActivity.instance.bindGoogle();
				} else if (type == 2) {
					MainActivity.instance.bindFB();
				} else if (type == 3) {
					MainActivity.instance.bindEmail();
			}
		}
		});
	}
	public static void exchangeAccount(final double type) {

		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Same 1/2/3 mapping as bindAccount, but switching to that account type instead of
				// binding it.
				if (type == 1) {
					MainActivity.instance.switchToGoogle();
				} else if (type == 2) {
					MainActivity.instance.switchToFB();
				} else if (type == 3) {
					MainActivity.instance.switchToEmail();
		}
	}
		});
	}


	public static void logout() {

		MainActivity.instance.logout();
	}

	public static void beginAd() {
		MainActivity.instance.showingAd();
	}

	public static void sendAvailVideo(){
		// Signals availability only when the activity's m_avail flag is set; otherwise nothing is
		// sent.
		if(MainActivity.instance.m_avail){
			availAd();
		}
	}
	public static void availAd() {
		ConchJNI.RunJS("__availVideoAD(true)");
	}

	public static void finishAd(boolean success) {
		// The boolean is placed inside quotes, so the script receives the string 'true' or 'false'
		// rather than a boolean literal as availAd passes.
		ConchJNI.RunJS("__finishVideoAD('"+ success+"')");
	}
	//cy开放
	public static void getBind(){
		MainActivity.instance.getBindInfo();
	}
	public static void sendAccountInfo(String accountInfo){
		// quote() yields a safely escaped JS string literal
		ConchJNI.RunJS("__bindAccountInfo("+JSONObject.quote(accountInfo)+")");
	}
	public static void sendChangeRequest(){
		ConchJNI.RunJS("__sendChangeRequest()");
	}

	public static void needVersionName(){
		// Sends only when versionName is non-empty, so the script hears nothing until the activity
		// has a name to report.
		if(!MainActivity.instance.versionName.equals(""))	sendVersionName();
	}
	public static void sendVersionName(){
		ConchJNI.RunJS("__sendVersionName('"+MainActivity.instance.versionName+"')");
	}
	public static void sendBindError(int error){
		// The error code also reaches the script as a quoted string; for example 3 becomes '3'.
		ConchJNI.RunJS("__accountError('"+error+"')");
	}
	public static void sendShareSuccess(){
		ConchJNI.RunJS("__shareSuccess()");
	}

	//fb开放

	public static void getFBInvite(double param1,String param2,double param3){//参数只打印
		System.out.println("getFBInvite:"+param1+"--"+param2+"--"+param3);
	}
	public static void shareToFbFriend(String url){
		MainActivity.instance.shareToFB(url);
	}
	public static void shareToFB(String url){
		MainActivity.instance.shareToFB(url);
	}
	//房间
	public static void requireRoom(){
		// Marks the script as ready before replying; sendRoom stays silent until this flag is set,
		// so room data that exists earlier is delivered by this call instead.
		MainActivity.instance.JSInitFinish = true;
		JSONObject jsob = new JSONObject();
		try {
			jsob.put("fightType", MainActivity.instance.fightType);
			jsob.put("roomId", MainActivity.instance.roomId);
			jsob.put("intoGameType", MainActivity.instance.intoGameType);
			jsob.put("masterID", MainActivity.instance.masterID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("-------------__recieveRoomCommon"+jsob.toString());
		// The JSON text is inlined as the call argument, so the script receives an object literal
		// with fightType, roomId, intoGameType and masterID.
		String JSCodeRe = "__recieveRoomCommon(" + jsob.toString() + ")";
		System.out.println("JSCodeRe:" + JSCodeRe);
		ConchJNI.RunJS(JSCodeRe);
	}

	public static void sendRoom()
	{
		// Skips the push entirely until requireRoom has run at least once.
		if (MainActivity.instance.JSInitFinish) {
			JSONObject jsob = new JSONObject();
			try {
				jsob.put("fightType", MainActivity.instance.fightType);
				jsob.put("roomId", MainActivity.instance.roomId);
				jsob.put("intoGameType", MainActivity.instance.intoGameType);
				jsob.put("masterID", MainActivity.instance.masterID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("-------------__recieveRoomCommon"+jsob.toString());
			String JSCodeRe = "__recieveRoomCommon(" + jsob.toString() + ")";
			System.out.println("JSCodeRe:" + JSCodeRe);
			ConchJNI.RunJS(JSCodeRe);
		}

	}
	public static void support(double paramNum,String param1,String param2){
		System.out.println("-------------support");
					MainActivity.instance.showAIHelper(paramNum,param1,param2);

	}
	public static void sendvipLevel(String param,double chargeNum,double paramNum,String param1,String param2) {
		System.out.println("-------------sendvipLevel"+param+"--"+chargeNum+"--"+paramNum+"--"+param1+"--"+param2);
		// vipLevel and chargeNum are stored on the activity; the remaining three arguments go only
		// to updateUserPayment.
		MainActivity.instance.vipLevel = param;
		MainActivity.instance.chargeNum = chargeNum;
		MainActivity.instance.updateUserPayment(paramNum,param1,param2);
	}

		public static void talkingToCy(String param1){
		System.out.println("-------------talkingToCy:"+param1);
		MainActivity.instance.checkNameInfo(param1);
	}

	public static void enterGame(){
		System.out.println("-------------enterGame");
		m_Handler.post(new Runnable() {
			@Override
			public void run() {

				// Dismissing on the main thread ends the splash dialog that setFontColor, bgColor,
				// loading and showTextInfo update.
				MainActivity.mSplashDialog.dismiss();

			}
		});
	}

	public static void forceUpdate(final String data) {
		// checkForceUpdate runs on the caller's thread before the posted parsing begins.
		MainActivity.instance.checkForceUpdate();
		m_Handler.post(new Runnable() {
			@Override
			public void run() {

				try {
					JSONObject jsob = new JSONObject(data);
					// Both keys must be present, or the JSONException skips the callback and
					// upState is left unchanged.
					int ret = (Integer) jsob.get("upState");
					int version = (Integer) jsob.get("versionCode");
					MainActivity.instance.upState = ret;
					System.out.print("upState:"+ret+"--"+version);
					String s="0";
					// Example: remote versionCode 3 with local 3 answers "1"; remote 4 with local
					// 3 calls needForceUpdate and then answers "0".
					if(version<=MainActivity.instance.versionCode) {
						s = "1";
					}else {
						MainActivity.instance.needForceUpdate();
					}
					System.out.println("-------------forceUpdate"+version+"--"+MainActivity.instance.versionCode+"--"+s);
					ExportJavaFunction.CallBackToJS(JSBridge.class, "forceUpdate",s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static void requireSupportNum(){
		System.out.println("-------------requireSupportNum："+MainActivity.instance.canSupportNum);
		// The flag stays set afterwards, so later sendSupportNum calls also send once supportNum
		// is true.
		MainActivity.instance.canSupportNum = true;
		sendSupportNum();
	}
	public static void sendSupportNum(){
		System.out.println("-------------sendSupportNum");
		// Both flags must be true; either one alone sends nothing.
		if(MainActivity.instance.supportNum && MainActivity.instance.canSupportNum) {
			ConchJNI.RunJS("__supportNum()");
		}
	}
}
