/*
 * Reads the default display's metrics through WindowManager and turns them into scale factors for
 * sizing UI, fetching fresh metrics on every call.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
	public static DisplayMetrics getScreenSize(Context mContext) {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager WM = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = WM.getDefaultDisplay();
		display.getMetrics(metric);

		return metric;
	}

	private static float getScreenWidth(Context mContext) {
		return getScreenSize(mContext).widthPixels;
	}

	private static float getScreenHeight(Context mContext) {
		return getScreenSize(mContext).heightPixels;
	}

	/**
	 * Scales by the shorter side: a 1080x1920 portrait screen gives 1080/385 ≈ 2.81, and a
	 * 1920x1080 landscape one gives 1080/361 ≈ 2.99.
	 */
	public static float getSize(Context context) {
		if (getScreenWidth(context) > getScreenHeight(context)) {
			return getScreenHeight(context) / 361f;
		} else {
			return getScreenWidth(context) / 385f;
		}
	}
	
	public static float getWidth(Context context){
		return getScreenWidth(context);
		
	}
	
	public static float getHeight(Context context){
		return getScreenHeight(context);
		
	}

	/**
	 * 计算UI比例
	 * 
	 * @param context
	 * @param value
	 *            :未使用
	 * @return 横屏且宽高比超过16/9时按屏幕高度计算，否则按屏幕宽度计算
	 */
	public static float getSize(Context context, boolean value) {
		// For example, 2340x1080 has a ratio of about 2.17, giving 1080/360 = 3; 1280x800 has a
		// ratio of 1.6, giving 1280/640 = 2.
		if (getScreenWidth(context) > getScreenHeight(context)
				&& getScreenWidth(context) / getScreenHeight(context) > (16 / 9.0)) {

			return getScreenHeight(context) / 360f;
		} else {
			return getScreenWidth(context) / 640f;
		}
	}

	@SuppressLint("WrongConstant")
	public static float getDeviceDensity(Context context) {
		// 获取设备密度参数
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmanager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wmanager.getDefaultDisplay().getMetrics(metrics);
		// Logs the density at error level on every call.
		Log.e("TAG", "metrics.density:" + metrics.density);
		return metrics.density;
	}

	@SuppressLint("WrongConstant")
	public static float getFontSize(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        float fontScale = mConfiguration.fontScale;         //获取字体大小缩放比例
		// Divides the getSize scale by density and by font scale: density 3 and font scale 1 on a
		// 1080x1920 portrait screen give (3/3)/1 × 2.81 ≈ 2.81, and a larger system font shrinks
		// the result.
		return (3f/ScreenUtil.getDeviceDensity(context))/fontScale * ScreenUtil.getSize(context);
		}
	}
