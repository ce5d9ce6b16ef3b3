/*
 * Runs use-case work on a small bounded thread pool. Results and errors are handed back by posting
 * to a Handler bound to the main Looper, so callbacks run on the main thread rather than a pool
 * thread.
 */
package com.brivenix.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolScheduler implements UseCaseScheduler {

    public static final int CORE_POOL_SIZE = 2;
    public static final int MAX_POOL_SIZE = 4;
    public static final int KEEP_ALIVE_SECONDS = 30;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most four threads run and two more tasks wait in the queue. The two core threads stay
     * alive; extra threads end after 30 idle seconds. No rejection handler is given, so the
     * default policy applies: a seventh task submitted while six are in flight makes execute throw
     * RejectedExecutionException.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(CORE_POOL_SIZE));


    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                 @NonNull final UseCase
                                                                         .UseCaseCallback<V>
                                                                         callback) {
        // Posting defers onSuccess to a later main-loop turn, even when notifyResponse is itself
        // called on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });

    }

    @Override
    public <V extends UseCase.ResponseValue> void onError(@NonNull final UseCase
                                                                  .UseCaseCallback<V> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback gets code 0 and an empty message, because this method receives no
                // error details it could forward.
                callback.onError(0, "");
            }
        });
    }
}
