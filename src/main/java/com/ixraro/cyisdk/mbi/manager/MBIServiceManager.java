/*
 * Process-wide singleton that configures the analytics SDK and ties it to a bound MBIService. init
 * stores the context, log folder name and debug flag, writes the app key and upload URL into
 * MBIConstant statics, then runs onCreate. onCreate starts the log manager, binds the service and
 * registers a screen-state receiver. Once the binding connects the service is started, and the
 * receiver then passes screen-off and user-present events to it as a lock flag. onDestroy undoes
 * these steps on the same stored context.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.callback.MBICallBack;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.service.MBIService;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

public class MBIServiceManager {

	private static MBILog log = MBILog.getInstance();
	/**
	 * Static so the static getContext can reach it without the instance; it holds the application
	 * context stored by setContext.
	 */
	private static Context mContext;
	/** 文件夹名称 **/
	private static String mLogDirName = null;
	/** 是否是debug模式 **/
	public static boolean isDebug = false;

	private MBIService mService;
	private MBICallBack mMBICallBack;

	public static MBIServiceManager getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		/**
		 * Built on the first getInstance call, because the JVM loads and initializes this holder
		 * class only when it is first used, and only once.
		 */
		private static MBIServiceManager instance = new MBIServiceManager();
	}

	private MBIServiceManager() {
	}

	/**
	 * Every setter runs before onCreate, because onCreate needs mContext and later file naming
	 * reads MBIConstant.APP_KEY. A null context throws a NullPointerException in setContext, since
	 * it calls getApplicationContext on it.
	 */
	public void init(Context context, String logDirName, boolean isDebug,
			String appKey, String targetUrl, MBICallBack callBack) {
		this.setContext(context);
		this.setLogDirName(logDirName);
		this.setDebug(isDebug);
		this.setMBIAppKey(appKey);
		this.setMBIUploadUrl(targetUrl);
		this.setMBICallBack(callBack);
		// 调用onCreate
		this.onCreate();
	}

	public void onCreate() {
		// 检查环境是否为null
		if (mContext == null) {
			log.e("mContext is null");
			return;
		}
		// 初始化日志管理器
		MBILogManager.init();
		// 开启服务
		Intent service = new Intent(mContext, MBIService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
		// mConn.onServiceConnected, so mService stays null until then.
		mContext.bindService(service, mConn, Context.BIND_AUTO_CREATE);
		// 注册广播事件
		startScreenBroadcastReceiver();
	}

	public void onDestroy() {
		setLogDirName(null);
		// 关闭日志管理器
		MBILogManager.onDestroy();
		// 解除服务
		if (mContext != null) {
			// unbindService and unregisterReceiver throw when nothing was bound or registered, for
			// example after onCreate returned early for a null context; the exception is only
			// logged.
			try {
				mContext.unbindService(mConn);
				mContext.unregisterReceiver(screenBroadcastReceiver);
			} catch (Exception e) {
				log.e(e.getMessage());
			}
		}
	}

	/**
	 * A disconnect only logs, so mService keeps its old reference.
	 */
	private ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			log.d("ServiceConnection,ComponentName:" + name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			log.d("ServiceConnection,ComponentName:" + name);
			// The cast works because onBind returns a MyBinder created in the same process.
			MBIService.MyBinder binder = (MBIService.MyBinder) service;
			mService = binder.getService();
			// Runs on every connection; MBIService.start reschedules its timer on repeat calls
			// instead of repeating its first-run work.
			mService.start();
		}
	};

	/**
	 * 设置环境
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		// Keeps the application context, so the static field does not pin an Activity after it
		// finishes.
		mContext = context.getApplicationContext();
	}

	/**
	 * 获取环境
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 设置文件夹名称(Google,360,豌豆荚...)
	 * 
	 * @param logDirName
	 */
	public void setLogDirName(String logDirName) {
		log.d("LogDirName:" + logDirName);
		this.mLogDirName = logDirName;
	}

	/**
	 * 获取文件夹名称(Google,360,豌豆荚...)
	 */
	public static String getLogDirName() {
		return mLogDirName;
	}

	/**
	 * 设置模式
	 * 
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug) {
		log.d("isDebug:" + isDebug);
		this.isDebug = isDebug;
	}
	
	/**
	 * 设置appKey进行游戏数据独立管理
	 * @param appKey
	 */
	public void setMBIAppKey(String appKey) {
		log.d("setMBIAppKey:" + appKey);
		// Stored in a global holder, so every later reader, including FileUtils.getZipName, sees
		// the latest key.
		MBIConstant.APP_KEY = appKey;
	}
	
	/**
	 * 设置数据上传的服务器
	 * @param uploadUrl
	 */
	public void setMBIUploadUrl(String uploadUrl) {
		log.d("setMBIUploadUrl:" + uploadUrl);
		// Also global, so a later call replaces the target for all uploads.
		MBIConstant.TARGETURL.TARGETURL_NEWMBI = uploadUrl;
	}

	/**
	 * 设置回调
	 * 
	 * @param callBack
	 */
	public void setMBICallBack(MBICallBack callBack) {
		// MBIService polls this every 100 ms after start; once it is non-null, onFinished is
		// posted once.
		this.mMBICallBack = callBack;
	}

	/**
	 * 获取回调
	 */
	public MBICallBack getMBICallBack() {
		return mMBICallBack;
	}

	/**
	 * 获取设备id
	 * 
	 * @param context
	 */
	public static String getDeviceId(Context context) {
		return SystemUtils.getDeviceId(context);
	}

	/**
	 * 注册广播事件来区分，开屏/锁屏/解锁
	 */
	private BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				log.e("action is null");
				return;
			}
			// Events that arrive before the binding connects are dropped, so a screen lock during
			// startup is not recorded.
			if (mService == null) {
				log.e("mService is null");
				return;
			}
			// Screen-on is only logged; the lock flag clears on ACTION_USER_PRESENT, after the
			// keyguard is dismissed, so uploads stay paused while the lock screen shows.
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				log.d("Screen 开屏");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				log.d("Screen 锁屏");
				mService.setScreenLocked(true);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				log.d("Screen 解锁");
				mService.setScreenLocked(false);
			}
		}
	};

	/**
	 * 注册广播(监听手机锁屏事件)
	 */
	private void startScreenBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and off broadcasts reach only receivers registered at runtime, so the receiver
		// is registered here on the application context and lives until onDestroy unregisters it.
		mContext.registerReceiver(screenBroadcastReceiver, filter);
	}
}
