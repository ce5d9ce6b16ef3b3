/*
 * Connects the Logger library to JLog by forwarding each level's tag and message, except wtf,
 * which goes straight to Android's Log.wtf.
 */
package com.brivenix.common.utils;

import android.util.Log;

import com.brivenix.framework.basiclibrary.log.JLog;
import com.orhanobut.logger.LogAdapter;

public class JLogAdapter implements LogAdapter {
    @Override
    public void d(String tag, String message) {
        JLog.d(tag,message);
    }

    @Override
    public void e(String tag, String message) {
        JLog.e(tag,message);
    }

    @Override
    public void w(String tag, String message) {
        JLog.w(tag,message);
    }

    @Override
    public void i(String tag, String message) {
        JLog.i(tag,message);
    }

    @Override
    public void v(String tag, String message) {
        JLog.v(tag,message);
    }

    @Override
    public void wtf(String tag, String message) {

        // This is the only level that does not go through JLog.
        Log.wtf(tag,message);
    }
}
