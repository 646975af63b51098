/*
 * Debug-only logging for the SDK. Each public method logs only when AppInfoUtil's debug mode
 * equals "1", so nothing is written before init or when the provider config turns logging off.
 * Messages go under one tag with an "ISDK:" prefix. Every helper except exception logging adds a
 * caller location found by walking the current stack trace.
 */
package com.ixraro.cyisdk.core.utils;

import android.util.Log;

import com.ixraro.cyisdk.core.constant.AppInfoConstants;

/**
 * 描述：日志工具
 */
public class LogUtil {

    private static String TAG = "com.ixraro.isdk";

    private static void debug(Object msg) {

        String methodName = getFunName();
        // Without a location, only the message text is logged.
        if (methodName == null)
            msg = msg.toString();
        else
            msg = methodName + ":" + msg.toString();
        Log.d(TAG, "ISDK:" + msg);
    }

    private static void error(Exception ex) {

        // Passes the exception so Log.e prints its stack trace; no caller location is added.
        Log.e(TAG, "ISDK:", ex);
    }

    private static void error(Object msg) {
        // A null message is dropped without logging.
        if (msg == null)
            return;
        String methodName = getFunName();
        if (methodName == null)
            msg = msg.toString();
        else
            msg = methodName + ":" + msg.toString();
        Log.e(TAG, "ISDK:" + msg);
    }

    private static void verbose(Object msg) {

        String methodName = getFunName();
        if (methodName == null)
            msg = msg.toString();
        else
            msg = methodName + ":" + msg.toString();
        Log.v(TAG, "ISDK:" + msg);
    }

    private static void warn(Object msg) {

        String methodName = getFunName();
        if (methodName == null)
            msg = msg.toString();
        else
            msg = methodName + ":" + msg.toString();
        Log.w(TAG, "ISDK:" + msg);
    }

    private static void info(Object msg) {

        String methodName = getFunName();
        if (methodName == null)
            msg = msg.toString();
        else
            msg = methodName + ":" + msg.toString();
        Log.i(TAG, "ISDK:" + msg);
    }

    /**
     * get thread id, file name and line number of the caller
     *
     * @return caller location, or null if not found
     */
    private static String getFunName() {

        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        // Frames are scanned from the innermost one. Native frames, Thread's own frames and
        // LogUtil frames are skipped, so the first remaining frame is the code that called
        // LogUtil.
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }

            // Example: a call from thread 1 in HttpUtil.java yields "[1:HttpUtil.java:N]", where N
            // is the caller's source line number.
            return "[" + Thread.currentThread().getId() + ":"
                    + st.getFileName() + ":" + st.getLineNumber() + "]";
        }

        return null;
    }

    public synchronized static void d(Object msg) {
        // equals is called on the constant, so a null debug mode before init simply disables
        // logging.
        if (AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode())) {
            debug(msg);
        }
    }

    /**
     * Java picks this over e(Object) whenever the argument's static type is Exception, so the
     * stack trace is kept.
     */
    public synchronized static void e(Exception ex) {
        if (AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode())) {
            error(ex);
        }
    }

    public synchronized static void e(Object msg) {
        if (AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode())) {
            error(msg);
        }
    }

    public synchronized static void i(Object msg) {
        if (AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode())) {
            info(msg);
        }
    }

    public synchronized static void v(Object msg) {
        if (AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode())) {
            verbose(msg);
        }
    }

    public synchronized static void w(Object msg) {
        if (AppInfoConstants.DEBUG_MODE.equals(AppInfoUtil.getDebugMode())) {
            warn(msg);
        }
    }
}
