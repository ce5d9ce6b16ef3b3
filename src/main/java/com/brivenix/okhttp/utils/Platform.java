/*
 * Keeps one shared instance whose executor posts each runnable to the main looper through a new
 * Handler. Because it always posts, a runnable runs later on the main thread, even when execute is
 * called from that thread.
 */
package com.brivenix.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Delivers callbacks on the main thread.
 */
public class Platform {
    private static final Platform PLATFORM = new Platform();

    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    };

    public static Platform get() {
        return PLATFORM;
    }

    public Executor defaultCallbackExecutor() {
        return mainThreadExecutor;
    }

    public void execute(Runnable runnable) {
        defaultCallbackExecutor().execute(runnable);
    }
}
