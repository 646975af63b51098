/*
 * Bound service that writes the SDK's lifecycle logs and uploads collected data on a timer. The
 * first start removes the old log folders and creates new ones while a SharedPreferences flag read
 * through SPUtils is empty. It then writes the activation, SDK-start and Adwords logs, polls every
 * 100 ms for the manager's callback, and schedules the upload timer. Each timer tick checks
 * whether the app is in the foreground and reads the lock flag set by MBIServiceManager's
 * receiver, and uploads only when neither blocks it. onDestroy cancels the timers and makes one
 * last upload.
 */
package com.ixraro.cyisdk.mbi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.util.FileUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.ixraro.cyisdk.mbi.util.UploadUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MBIService extends Service {

	private MBILog log = MBILog.getInstance();

	/**
	 * Upload timer; it runs its tasks on one background thread shared by every scheduled tick.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Callback polling timer; its own task cancels it once the callback is found.
	 */
	private Timer mMBICallBackTimer = null;
	private TimerTask mMBICallBackTimerTask = null;
	/**
	 * Counts upload ticks, used only in the log line.
	 */
	private int mCount = 1;
	/**
	 * Set at the end of the first start, after the one-time logs and folder setup are done.
	 */
	private boolean isStart = false;
	// 是否在手机桌面(后台)
	private boolean isHome = false;
	// 是否处于锁屏状态
	private boolean isScreenLocked = false;

	@Override
	public void onCreate() {
		log.d("MBIService onCreate");
		super.onCreate();
	}

	public void start() {
		// A second start() after a rebind only reschedules the timer, with a new task in place of
		// the scheduled one, and skips the one-time logs and callback polling.
		if (isStart) {
			// 已启动过，只重新调度定时任务
			mTimerTask.cancel();
			mTimerTask = null;
			startTimer();
			return;
		}
		// ****************************创建CMBI版本利用此方式创建********************************// 
		String mCreateDirSP = SPUtils.getCreateDirSP(this);
		// An empty flag means the folders were never set up; createMemoryAndSDCardDir stores the
		// flag whatever the mkdirs results, so this block runs only once.
		if (TextUtils.isEmpty(mCreateDirSP)) {
			// 删除旧的文件夹
			if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_MBI_GAME_DIR)) {
				FileUtils.RecursionDeleteFile(new File(
						MBIConstant.DIR.MEMORY_MBI_GAME_DIR));
			}
			if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_MBI_GAME_DIR)) {
				FileUtils.RecursionDeleteFile(new File(
						MBIConstant.DIR.SDCARD_MBI_GAME_DIR));
			}
			// 创建CMBI版本的存储本地日志的文件夹
			createMemoryAndSDCardDir();
		}

		// 记录DeviceId
		log.d("DeviceId:" + SystemUtils.getDeviceId(this));
		// 判断是否有激活
		String active = SPUtils.getActiveSP(this);
		// The activation log is written only while the flag is empty, and the flag is stored right
		// after, so it appears once per install data.
		if (TextUtils.isEmpty(active)) {
			// 第一次,有激活日志
			MBILogManager.printActiveLog(this);
			SPUtils.setActiveSP(this, MBIConstant.SP.SP_VALUE_SUCCEED);
		}
		// 游戏每次打开SDK的记录
		MBILogManager.printSDKStartLog(this);
		// Adwords首次激活记录
		MBILogManager.printAdwordsLog(this);
		// 是否start
		isStart = true;
		// 每隔100ms获取一次SDK的回调
		startMBICallBackTimer();
		// 开启Timer
		startTimer();
	}

	/**
	 * 检测是否有回调
	 */
	public void startMBICallBackTimer() {
		mMBICallBackTimer = new Timer();
		mMBICallBackTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					if (MBIServiceManager.getInstance().getMBICallBack() != null) {
						// Posted to the main looper so onFinished runs on the UI thread rather
						// than the Timer thread; the callback is read again inside the Runnable.
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										MBIServiceManager.getInstance()
												.getMBICallBack().onFinished();
									}
								});
						// Cancelling from inside the task stops further runs, so onFinished is
						// posted at most once per polling timer.
						mMBICallBackTimer.cancel();
					}
				} catch (Exception e) {
					log.e(e);
				}
			}
		};
		// First check at once, then every 100 ms until a callback is set.
		mMBICallBackTimer.schedule(mMBICallBackTimerTask, 0, 100);
	}

	/**
	 * 执行定时任务
	 */
	public void startTimer() {
		// The Timer is reused; a task is made when there is none, since java.util.Timer schedules
		// a TimerTask only once.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// Re-evaluated on every tick, so going to the background pauses uploads
						// from the next tick on.
						if (SystemUtils.isAppOnForeground(MBIService.this)) {
							// 在应用内
							setHome(false);
						} else {
							// 退到后台(在home或应用掉起的其他界面)
							setHome(true);
						}
						// 退到后台(在home或应用掉起的其他界面)或者锁屏都不会继续循环发送日志
						if (!isHome && !isScreenLocked) {
							log.d("MBI Timer" + mCount++);
							// Holds the Timer's single thread for half a second before each
							// upload.
							Thread.sleep(500);
							// 发送采样数据，如果具备发送条件
							UploadUtils.sendLog(MBIService.this);
						}
					} catch (InterruptedException e) {
						log.e(e);
					}
				}
			};
		}
		// 延迟3秒后每隔60秒循环执行被调度的任务
		mTimer.schedule(mTimerTask, 3000, 1000 * 60);
	}

	/**
	 * 停止定时任务
	 */
	public void stopTimer() {
		// Null checks cover a stop before start has created the timers.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mMBICallBackTimer != null) {
			mMBICallBackTimer.cancel();
		}
		if (mMBICallBackTimerTask != null) {
			mMBICallBackTimerTask.cancel();
		}
	}

	/**
	 * 记录是否在home(后台)界面
	 * 
	 * @param isHome
	 */
	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	/**
	 * 记录锁屏状态
	 * 
	 * @param isScreenLocked
	 */
	public void setScreenLocked(boolean isScreenLocked) {
		// Written by the manager's receiver on the main thread and read by the upload task on the
		// Timer thread.
		this.isScreenLocked = isScreenLocked;
	}

	@Override
	public void onDestroy() {
		log.d("MBIService onDestroy");
		// 停止任务
		stopTimer();
		// 再发一次采集的数据
		UploadUtils.sendLog(MBIService.this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every one returns this same service instance.
		return new MyBinder();
	}

	public class MyBinder extends Binder {
		public MBIService getService() {
			return MBIService.this;
		}
	}

	/**
	 * 创建CMBI版本的存储本地日志的文件夹
	 */
	private void createMemoryAndSDCardDir() {
		// FileUtils also stores the SharedPreferences flag that stops start from repeating this
		// setup.
		FileUtils.createMemoryAndSDCardDir(this,
				MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
				MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
	}
}
