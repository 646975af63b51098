// Stand-in for the Messenger SDK's MessengerUtils (fb-messenger-sdk): opens Messenger's share
// screen for a result with the media.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

import com.facebook.StandIn;

public class MessengerUtils {

	public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
		Intent intent = StandIn.screen(activity, StandIn.ACTION_MESSENGER)
				.putExtra("uri", String.valueOf(params.uri)).putExtra("mime_type", params.mimeType);
		StandIn.start(activity, intent, requestCode);
	}
}
