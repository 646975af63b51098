/*
 * Treats a string as empty only when it is null or has length zero.
 */
package com.ixraro.cyisdk.core.utils;

public class StringUtils {

	public static boolean isEmpty(String string)
	{
		return string == null || "".equals(string);

	}
}
