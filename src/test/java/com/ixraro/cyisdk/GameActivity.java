package com.ixraro.cyisdk;

import android.app.Activity;
import android.content.Intent;

import com.ixraro.cyisdk.game.CYISDKPlatform;

/** The game's activity as the SDK asks for it: activity results go through CYISDKPlatform.onActivityResult, as MainActivity does. */
public class GameActivity extends Activity {
	/**
	 * Without this, results handed back by Game.answer or cancel never reach the SDK, and the
	 * awaiting test times out after 15 seconds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CYISDKPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
