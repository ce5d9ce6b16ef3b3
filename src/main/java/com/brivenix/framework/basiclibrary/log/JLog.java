package com.brivenix.framework.basiclibrary.log;

import android.util.Log;

/**
 * Log wrapper of the hybrid framework. With security logging on (config IS_SECURITY_LOG "true")
 * nothing is written.
 */
public class JLog {

    /**
     * Set from config IS_SECURITY_LOG when the hybrid resources are initialised.
     */
    public static boolean IS_SECURITY_LOG = false;

    public static void v(String tag, String msg) {
        if (!IS_SECURITY_LOG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (!IS_SECURITY_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (!IS_SECURITY_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (!IS_SECURITY_LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (!IS_SECURITY_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
