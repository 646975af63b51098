// Stand-in for the Facebook SDK's ProfileTracker (facebook-core): while tracking, it is told of
// each change of the current profile.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the SDK's, building a tracker doesn't start tracking.
 */
public abstract class ProfileTracker {

	private static final List<ProfileTracker> TRACKING = new CopyOnWriteArrayList<ProfileTracker>();

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() {
		if (!TRACKING.contains(this)) {
			TRACKING.add(this);
		}
	}

	public void stopTracking() {
		TRACKING.remove(this);
	}

	public boolean isTracking() {
		return TRACKING.contains(this);
	}

	static void changed(Profile oldProfile, Profile currentProfile) {
		for (ProfileTracker tracker : TRACKING) {
			tracker.onCurrentProfileChanged(oldProfile, currentProfile);
		}
	}
}
