/*
 * Wraps android.util.Log with one fixed tag and prefixes each message with "[threadId:file:line]"
 * for the calling site, which it finds by walking the current stack. Callers get the lazily
 * created singleton from getInstance and use the public d, e, i, v and w methods. These delegate
 * to private per-level helpers, which build the prefix through getFunName.
 */
package com.ixraro.cyisdk.mbi.log;

import android.util.Log;

public class MBILog {

	private static MBILog log;

	private static String TAG = "com.ixraro.isdk.mbi.log";

	private MBILog() {
	}

	public static MBILog getInstance() {
		if (log == null) {
			log = new MBILog();
		}
		return log;
	}

	/**
	 * msg.toString() runs before any check, so a null msg throws NullPointerException here, unlike
	 * error(Object).
	 */
	private void debug(Object msg) {
		String funName = getFunName();
		String logStr = msg.toString();
		if (null == funName)
			logStr = msg.toString();
		else
			logStr = funName + ":" + logStr;
		Log.d(TAG, logStr);
	}

	private void error(Exception e) {
		try {
			// The message is left empty, and the exception's stack trace carries the detail.
			Log.e(TAG, "", e);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Print Error message
	 */
	private void error(Object msg) {
		// A null message is dropped without logging anything.
		if (msg != null) {
			try {
				String funName = getFunName();
				String logStr = msg.toString();
				if (null == funName)
					logStr = msg.toString();
				else
					logStr = funName + ":" + logStr;
				Log.e(TAG, logStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "[threadId:file:line]" of the first caller outside this class and Thread.
	 */
	private String getFunName() {

		StackTraceElement t[] = Thread.currentThread().getStackTrace();

		if (t == null)
			return null;

		int deep = 0;
		for (; deep < t.length; ++deep) {
			// Skips native frames, Thread frames such as getStackTrace, and every MBILog frame, so
			// the first frame left is the caller of d, e, i, v or w.
			if ((t[deep].isNativeMethod())
					|| t[deep].getClassName().equals(Thread.class.getName())
					|| (t[deep].getClassName().equals(getClass().getName())))
				continue;

			return "[" + Thread.currentThread().getId() + ":"
					+ t[deep].getFileName() + ":" + t[deep].getLineNumber()
					+ "]";
		}
		// Reached only when every frame was skipped; callers then log the bare message.
		return null;
	}

	private synchronized void verbose(Object msg) {
		String funName = getFunName();
		String logStr = msg.toString();
		if (null == funName)
			logStr = msg.toString();
		else
			logStr = funName + ":" + logStr;
		Log.v(TAG, logStr);
	}

	private synchronized void warn(Object msg) {
		String funName = getFunName();
		String logStr = msg.toString();
		if (null == funName)
			logStr = msg.toString();
		else
			logStr = funName + ":" + logStr;
		Log.w(TAG, logStr);
	}

	/**
	 * Print debug message.
	 */
	public synchronized void d(Object msg) {
		debug(msg);
	}

	public synchronized void e(Exception e) {
		error(e);
	}

	/**
	 * Print Error message
	 */
	public synchronized void e(Object msg) {
		error(msg);
	}

	/**
	 * Print message
	 */
	public synchronized void i(Object msg) {
		String funName = getFunName();
		String logStr = msg.toString();
		if (null == funName)
			logStr = msg.toString();
		else
			logStr = funName + ":" + logStr;
		Log.i(TAG, logStr);
	}

	public synchronized void v(Object msg) {
		verbose(msg);
	}

	public synchronized void w(Object msg) {
		warn(msg);
	}

}
