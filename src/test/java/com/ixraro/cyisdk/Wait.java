package com.ixraro.cyisdk;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Waits for the SDK's threads and HTTP calls, running the main looper meanwhile. */
public final class Wait {

	private Wait() {
	}

	public static void until(Callable<Boolean> done) throws Exception {
		// Gives up with an AssertionError after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The main looper is idled each round, so callbacks posted to the main thread can run
			// and make done true.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle runs the work that the finishing step posted.
		ShadowLooper.idleMainLooper();
	}
}
