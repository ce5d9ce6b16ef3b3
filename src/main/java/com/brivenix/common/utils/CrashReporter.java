/*
 * Records crashes: init() installs the one shared reporter as the default handler and remembers
 * the handler before it. uncaughtException() logs the trace, writes it to a timestamped file, then
 * passes the same exception to that remembered handler.
 */
package com.brivenix.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught-exception handler of the test builds: writes each crash's stack trace to
 * files/crash/crash-&lt;time&gt;.log, then lets the previous handler end the process.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashReporter";
    private static CrashReporter instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashReporter() {
    }

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The check keeps a second init() from storing this reporter as its own predecessor, which
        // would make uncaughtException() call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "crash in " + thread.getName(), ex);
        // Reads the context set by init(), so init() must run before any crash reaches this
        // handler.
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        try {
            PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "crash log not written", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
