// Stand-in for the video-ad service the game would show rewarded ads from; no such service is
// served here. It has no ad to show, so every request ends unwatched.
package services;

import android.app.Activity;

public class VideoAds {

	public interface Listener {
		void onFinished(boolean watched);
	}

	public static void show(Activity activity, Listener listener) {
		System.out.println("[video ads] no ad to show");
		listener.onFinished(false);
	}
}
