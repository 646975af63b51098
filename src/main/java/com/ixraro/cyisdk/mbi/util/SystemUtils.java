/*
 * Gathers device and app facts for the statistics reports, using PackageManager, WindowManager,
 * ActivityManager, Build, Settings and the /proc and /sys files. Most methods take a Context and
 * return a neutral value ("", 0, false or null) when it is null. Failures are mostly caught and
 * logged through the shared MBILog, and the method returns its default. CPU usage compares two
 * /proc/stat samples taken one second apart. Memory figures combine /proc/meminfo with
 * ActivityManager's available memory. The public device id comes from the core SDK's SystemUtils.
 */
package com.ixraro.cyisdk.mbi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 获取系统相关的一些信息
 *
 */
public class SystemUtils {
	/**
	 * One logger shared by every static method in this class.
	 */
	private static MBILog log = MBILog.getInstance();
	/**
	 * Builds a relative path of the form IxraRo/<APP_KEY>/MBI with the platform separator.
	 */
	private static final String pathMbi = "IxraRo" + File.separator + MBIConstant.APP_KEY + File.separator + "MBI";

	/**
	 * 获取app版本名
	 *
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		if (context == null) {
			log.e("context is null");
			return "";
		}
		String versionName = "";
		try {
			// Reads the app's own package info with no flags; if the lookup throws, the error is
			// logged and versionName stays "".
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			log.e(e);
		}
		return versionName;
	}

	/**
	 * 获取系统型号
	 *
	 * @return
	 */
	public static String getModel() {
		// A null MODEL becomes "NAN"; getManufacturer and getSystemVersion below return their
		// Build field without such a fallback.
		return (Build.MODEL == null ? "NAN" : Build.MODEL);
	}

	/**
	 * 获取系统厂商类型
	 *
	 * @return
	 */
	public static String getManufacturer() {
		return (android.os.Build.MANUFACTURER);
	}

	/**
	 * 获取系统版本号
	 *
	 * @return
	 */
	public static String getSystemVersion() {
		return (android.os.Build.VERSION.RELEASE);
	}

	public static int getScreenWidthSize(Context context) {
		if (context == null) {
			log.e("context is null");
			return 0;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// If the display reports a width of 0, the method falls back to DisplayMetrics.widthPixels
		// from the same display.
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		if (screenWidth != 0) {
			return screenWidth;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenHeightSize(Context context) {
		if (context == null) {
			log.e("context is null");
			return 0;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Same fallback as the width: a height of 0 is replaced by DisplayMetrics.heightPixels.
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (screenHeight != 0) {
			return screenHeight;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	// 判断有没有ROOT权限
	public static boolean getRootAuth() {
		boolean root = false;
		try {
			// Root is reported when an su binary exists at either /system/bin/su or
			// /system/xbin/su; an exception during the check leaves the result false.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
			} else {
				root = true;
			}
		} catch (Exception e) {
		}
		return root;
	}

	// 获取内存，外部储存的路径
	public static String getMemoryFilesPath(Context context) {
		if (context == null) {
			log.e("context is null");
			return "";
		}
		try {
			// When external storage is mounted, the app-specific external directory (with the
			// package name as its type) is used; otherwise, or if that lookup throws, the internal
			// files directory is returned.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				log.e("BI-path：" + context.getExternalFilesDir(context.getPackageName()).getAbsolutePath());
				return context.getExternalFilesDir(context.getPackageName()).getAbsolutePath();
			}
		} catch (Exception e) {
			log.e("Exception:" + e.getMessage());
		}
		log.e("BI-path：" + context.getFilesDir().getAbsolutePath());
		return context.getFilesDir().getAbsolutePath();
	}

	public static List<PackageInfo> getAllApps(Context context) {
		if (context == null) {
			log.e("context is null");
			return null;
		}
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// A package is kept when FLAG_SYSTEM is not set; the masked value is then 0, so "<= 0"
			// holds. A system app gives FLAG_SYSTEM (1), which is excluded.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(pak);
			}
		}
		return apps;
	}

	public static PackageInfo getPackageInfo(Context context) {
		if (context == null) {
			log.e("context is null");
			return null;
		}
		PackageManager manager = context.getPackageManager();
		try {
			// Returns null when the app's own package cannot be found.
			return manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isAppOnForeground(Context context) {
		if (context == null) {
			log.e("context is null");
			return false;
		}
		@SuppressWarnings("static-access") ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as "not in the foreground".
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The app counts as foreground only when a process whose name exactly equals the
			// package name has IMPORTANCE_FOREGROUND.
			if (appProcess.processName.equals(context.getPackageName())
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取当前CPU的使用率
	 *
	 * @return
	 */
	public static String getTotalCpuUsage() {
		float cpuUsagePercent = 0.0f;
		try {
			// Usage is the non-idle share of the time that passed between two samples. Example:
			// total time grows by 400 and idle time by 300, so (400 − 300) × 100 / 400 = 25,
			// returned as "25.00%".
			float cpuTime_1 = (float) getTotalCpuTime();
			float cpuIdleTime_1 = (float) getIdleCpuTime();

			// Blocks the calling thread for about one second between the two samples.
			Thread.sleep(1000);

			float cpuTime_2 = (float) getTotalCpuTime();
			float cpuIdleTime_2 = (float) getIdleCpuTime();

			float cpuTime = (cpuTime_2 - cpuTime_1);
			float cpuIdleTime = (cpuIdleTime_2 - cpuIdleTime_1);
			cpuUsagePercent = ((cpuTime - cpuIdleTime) * 100) / cpuTime;
		} catch (Exception e) {
			// On any failure cpuUsagePercent stays 0, which the "#.00" pattern formats as ".00%".
			log.e(e);
		}
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(cpuUsagePercent) + "%";
	}

	/**
	 * 从/proc/stat读取CPU总时间
	 *
	 * @return
	 */
	private static long getTotalCpuTime() {
		String procStatString = null;
		InputStream procStat;
		try {
			procStat = new FileInputStream("/proc/stat");
			// Only the first line of /proc/stat is read, which is the aggregate "cpu" line over
			// all cores.
			BufferedReader reader = new BufferedReader(new InputStreamReader(procStat), 1000);
			procStatString = reader.readLine();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Indices 2 to 8 hold user, nice, system, idle, iowait, irq and softirq. The index 1 slot
		// is the empty token that comes from the double space after "cpu".
		String[] procStats = procStatString.split(" ");
		long user_time = Long.parseLong(procStats[2]);
		long nice_time = Long.parseLong(procStats[3]);
		long system_time = Long.parseLong(procStats[4]);
		long iowait_time = Long.parseLong(procStats[6]);
		long idle_time = Long.parseLong(procStats[5]);
		long irq_time = Long.parseLong(procStats[7]);
		long softirq_time = Long.parseLong(procStats[8]);

		// The total is the sum of these seven fields only; columns after softirq are not added.
		return (user_time + nice_time + system_time + idle_time + iowait_time + irq_time + softirq_time);
	}

	/**
	 * 从/proc/stat读取CPU空闲时间
	 *
	 * @return
	 */
	private static long getIdleCpuTime() {
		String procStatString = null;
		InputStream procStat = null;
		try {
			procStat = new FileInputStream("/proc/stat");
			BufferedReader reader = new BufferedReader(new InputStreamReader(procStat), 1000);
			procStatString = reader.readLine();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] procStats = procStatString.split(" ");
		// The idle field: "cpu", an empty token, then user, nice, system, idle.
		return Long.parseLong(procStats[5]);
	}

	/**
	 * 获取当前CPU的频率
	 *
	 * @return
	 */
	public static int getCurCpuFreq() {
		int result = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			// Reads cpu0 only; scaling_cur_freq is in kHz. The result stays 0 when the file is
			// missing or unreadable.
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = Integer.parseInt(text.trim());
			// The finally block closes both readers again on every path; closing a reader that is
			// already closed has no effect.
			fr.close();
			br.close();
		} catch (FileNotFoundException e) {
			log.e(e);
		} catch (IOException e) {
			log.e(e);
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 获取内存总量,单位mb
	 *
	 * @param context
	 * @return
	 */
	public static long getMemoryTotalMB(Context context) {
		// Integer division truncates: for example, 3,900,000 kB / 1024 = 3808 MB.
		return (getTotalMemoryKB() / 1024);
	}

	/**
	 * 获取内存的总量,单位kb
	 *
	 * @return
	 */
	private static long getTotalMemoryKB() {
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			// The first line of /proc/meminfo has the form "MemTotal: <n> kB", so splitting on
			// whitespace puts the number at index 1. An IOException leaves 0.
			totalMemory = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]);
			bufferedReader.close();
		} catch (IOException e) {
			log.e(e);
		}
		return totalMemory;
	}

	/**
	 * 获取内存使用量,单位mb
	 *
	 * @param context
	 * @return
	 */
	public static long getMemoryUsageMB(Context context) {
		// Used memory is the meminfo total minus ActivityManager's available memory, both in kB,
		// then divided by 1024 to give MB.
		return ((getTotalMemoryKB() - getAvailMemoryKB(context)) / 1024);
	}

	/**
	 * 当前可用内存
	 *
	 * @param context
	 * @return
	 */
	private static long getAvailMemoryKB(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		// availMem is in bytes; dividing by 1024 gives kB to match getTotalMemoryKB.
		return memoryInfo.availMem / 1024;
	}

	/**
	 * Name of the Settings.System entry read and written by the device-id setting helpers.
	 */
	private static final String KEY = "cymgdeviceid";

	/**
	 * deviceId各部分之间的分隔符
	 */
	private static final char SEPARATOR = 2;

	/**
	 * 获取统计数据使用的DeviceId
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		System.out.println("===========BI获取deviceId");
		// Delegates to the core SDK's SystemUtils; the value is logged and returned unchanged.
		String deviceId = com.ixraro.cyisdk.core.utils.SystemUtils.getMBIDeviceId(context);
		log.d("DeviceId = " + deviceId);
		return deviceId;
	}

	/**
	 * 通过MAC地址、IMEI和SIM卡序列号组合成deviceId
	 *
	 * @param context
	 * @return
	 */
	private static String getDeviceIdSB(Context context) {
		// Only non-empty parts are appended, in the order MAC + SEPARATOR, IMEI + SEPARATOR, SIM
		// serial. With no IMEI, the result is MAC, SEPARATOR, serial. If an exception occurs
		// part-way, the parts appended so far are returned.
		StringBuilder deviceId = new StringBuilder();
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			String mac = info.getMacAddress();
			if (!TextUtils.isEmpty(mac)) {
				deviceId.append(mac);
				deviceId.append(SEPARATOR);
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				deviceId.append(imei);
				deviceId.append(SEPARATOR);
			}
			String sn = tm.getSimSerialNumber();
			if (!TextUtils.isEmpty(sn)) {
				deviceId.append(sn);
			}

			log.d("Mac:" + mac);
			log.d("imei:" + imei);
			log.d("sn:" + sn);
		} catch (Exception e) {
			log.e(e);
		}
		return deviceId.toString();
	}

	/**
	 * 把deviceId存到系统setting里面
	 *
	 * @param context
	 * @param deviceId
	 */
	private static void setDeviceIdToSystemSetting(Context context, String deviceId) {
		Settings.System.putString(context.getContentResolver(), KEY, deviceId);
	}

	/**
	 * 从系统setting里面读取deviceId
	 *
	 * @param context
	 * @return
	 */
	private static String getDeviceIdFromSystemSetting(Context context) {
		// Returns null when KEY has never been written to Settings.System.
		return Settings.System.getString(context.getContentResolver(), KEY);
	}

	/**
	 * 内存中存储了DeviceId
	 * @return
	 */
	private static String getDeviceIdFromMemory() {
		String deviceId = "";
		// Returns "" when the cache file does not exist, otherwise whatever FileUtils.read gives
		// for it.
		File file = new File(MBIConstant.DIR.MEMORY_CMBI_MBICACHE_DEVICEID_FILE);
		if (file.exists()) {
			deviceId = FileUtils.read(MBIConstant.DIR.MEMORY_CMBI_MBICACHE_DEVICEID_FILE);
		}
		return deviceId;
	}

	/**
	 * SD卡中存储了DeviceId
	 * @return
	 */
	private static String getDeviceIdFromSDCard() {
		String deviceId = "";
		// Same lookup as getDeviceIdFromMemory, but for the SD-card copy of the cache file.
		File file = new File(MBIConstant.DIR.SDCARD_CMBI_MBICACHE_DEVICEID_FILE);
		if (file.exists()) {
			deviceId = FileUtils.read(MBIConstant.DIR.SDCARD_CMBI_MBICACHE_DEVICEID_FILE);
		}
		return deviceId;
	}

	public static String getDeviceTimeZone() {
		// getRawOffset is in milliseconds, so dividing by 3600000 gives whole hours, ignores
		// daylight saving and truncates toward zero. Examples: UTC+8 gives "E8", UTC−5 gives "W5",
		// UTC+5:30 gives "E5" and UTC−3:30 gives "W3".
		int zoneOffset = TimeZone.getDefault().getRawOffset() / 3600000;
		return zoneOffset >= 0 ? "E" + zoneOffset : "W" + (0 - zoneOffset);
	}

	public static String getDeviceLanguage() {
		Locale locale = Locale.getDefault();
		// Locale.toString gives forms such as "zh_CN", which becomes "zh_cn".
		String language = locale.toString();
		return language.toLowerCase();
	}

}
