package com.brivenix.framework.basiclibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool. Tasks may block (synchronous requests, unzipping), so the pool
 * grows with the work instead of queueing a task behind a blocked one.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    /**
     * Idle threads are reused. A new thread starts whenever none is free, with no upper bound on
     * their number.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    /**
     * Synchronized so that two first callers on different threads cannot create two pools.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * Runs the task on a pool thread and returns at once.
     */
    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
