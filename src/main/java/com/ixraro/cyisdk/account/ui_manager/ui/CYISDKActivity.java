/*
 * Hosts the SDK's binding dialog: it computes the static size factor and creates a BindDialog on
 * creation, and recomputes the factor whenever the configuration changes. It also forwards
 * activity results to AccountManager's Facebook handler and destroys the dialog when the activity
 * is destroyed.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;

public class CYISDKActivity extends Activity {
	/**
	 * Static, so the last computed value is shared by every instance and by any code that reads
	 * it.
	 */
	public static float size;

	public BindDialog bindDialog; // 中心绑定界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		size = ScreenUtil.getSize(this);
		bindDialog = new BindDialog(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the Facebook handler, whatever its request code.
		AccountManager.getInstance().handleFacebookOnActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 当屏幕重新定位、横竖屏切换时
		System.out.println("=================屏幕切换");
		// 获取当前的分辨率、调整各个模块的位置
		size = ScreenUtil.getSize(this);
	}
	
	@Override
	protected void onDestroy(){
		if( bindDialog != null){
			bindDialog.Destroy();
		}
		super.onDestroy();
	}
}
