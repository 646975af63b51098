package com.ixraro.cyisdk.account;

import android.app.Activity;
import android.content.Intent;

import com.ixraro.cyisdk.account.manager.AccountManager;

/** The game's activity as the SDK asks for it: activity results go to the SDK (as CYISDKPlatform.onActivityResult does). */
public class GameActivity extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AccountManager.getInstance().handleFacebookOnActivityResult(this, requestCode, resultCode, data);
		AccountManager.getInstance().handleGooglePlusOnActivityResult(this, requestCode, resultCode, data);
	}
}
