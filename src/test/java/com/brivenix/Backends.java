package com.brivenix;

import com.brivenix.backend.Backend;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The backend replacement for the tests (started once per test run), and a wait that keeps the
 * main looper running, as the app's callbacks arrive there.
 */
public final class Backends {
    private static Backend backend;

    /**
     * synchronized, so tests that ask at the same time share one backend. Nothing here ever stops
     * it.
     */
    public static synchronized Backend get() throws Exception {
        if (backend == null) {
            backend = Backend.start();
        }
        return backend;
    }

    /**
     * Polls done about every 10 ms and fails after 10 s. The main looper runs between polls, so
     * callbacks posted there can make done true.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
