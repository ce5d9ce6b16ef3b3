/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.brivenix.okhttp.utils;

import android.util.Log;

public class L {
    private static final String TAG = "OkHttp";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
