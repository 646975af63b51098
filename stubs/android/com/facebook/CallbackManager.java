// Stand-in for the Facebook SDK's CallbackManager (facebook-core): the login manager and the
// dialogs register their callbacks here under their screen's request code, and the activity's
// onActivityResult hands each screen's result to the callback of its request code (the latest one
// registered): a result with "error" fails, RESULT_OK succeeds, anything else is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK, where CallbackManager is an interface, this is a class with its own register
 * method.
 */
public class CallbackManager {

	/** Reads the success result of a screen's answer. */
	public interface Reader<RESULT> {
		RESULT read(Intent data) throws Exception;
	}

	private final Map<Integer, Object[]> callbacks = new HashMap<Integer, Object[]>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public synchronized <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, Reader<RESULT> reader) {
		callbacks.put(requestCode, new Object[] {callback, reader});
	}

	@SuppressWarnings("unchecked")
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Object[] registered;
		synchronized (this) {
			registered = callbacks.get(requestCode);
		}
		if (registered == null) {
			return false;
		}
		FacebookCallback<Object> callback = (FacebookCallback<Object>) registered[0];
		if (data != null && data.hasExtra("error")) {
			callback.onError(new FacebookException(data.getStringExtra("error")));
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				callback.onSuccess(((Reader<Object>) registered[1]).read(data));
			} catch (Exception e) {
				callback.onError(new FacebookException(e.getMessage()));
			}
		} else {
			callback.onCancel();
		}
		return true;
	}
}
