/*
 * Runs InitUtil initialization only when it has not yet finished, with or without a launch bundle.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.os.Bundle;

public class CheckUtil {
	/**
	 * 判断ISDK是否已初始化，没有则进行初始化
	 */
	public static void checkInit(Context context){
		if(!InitUtil.isInitFinished()){
			InitUtil.init(context);
		}
	}

	public static void checkInit(Context context, Bundle bundle) {
		if(!InitUtil.isInitFinished()){
			InitUtil.init(context, bundle);
		}
	}
}
