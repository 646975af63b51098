/*
 * Formats a Date with a SimpleDateFormat pattern, such as the minute stamp used in zip names.
 */
package com.ixraro.cyisdk.mbi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * "普通"的时间显示 - 输出形如：2013-06-05 10:10:10
	 */
	public static final String FORMAT_NORMAL_TIME = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 格式化显示时间，年月日时分
	 * 输出形如：201412191944
	 */
	public static final String FORMAT_TIME_MI = "yyyyMMddHHmm";

	/**
	 * 按指定格式格式化时间
	 * 
	 * @return 格式化后的字符串
	 */
	public static String formatDate(Date date, String format) {
		// A new formatter per call, using the default locale and time zone.
		return new SimpleDateFormat(format).format(date);
	}
}
