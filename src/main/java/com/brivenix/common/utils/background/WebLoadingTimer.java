/*
 * Process-wide timeout for loading a web page: if stopTimer is not called within 30 seconds of
 * startTimer, a "BROADCAST_WEB_URL_LOAD_TIMEOUT" broadcast is sent through the Context given at
 * creation. The class is a HandlerThread whose handler turns start and stop requests into
 * messages, so TimeoutScheduler's schedule and cancel run one at a time on that thread. The
 * countdown itself runs on a separate single-thread scheduled executor. Calling startTimer again
 * restarts the 30-second window.
 */
package com.brivenix.common.utils.background;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.orhanobut.logger.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 描述:网页加载超时定时器,超时后发送网页加载超时广播
 */
public class WebLoadingTimer extends HandlerThread {
    public static final int MSG_START = 1;
    public static final int MSG_STOP = 2;
    private static final String TAG = "WebLoadingTimerTask";
    private static WebLoadingTimer instance;
    private Handler handler;
    private TimeoutScheduler scheduler;

    /**
     * The captured Context is the one from the first getInstance call; later calls with another
     * Context reuse this one.
     */
    private WebLoadingTimer(final Context context) {
        super(TAG);
        scheduler = new TimeoutScheduler(new Runnable() {
            @Override
            public void run() {
                Logger.t(TAG).i("定时任务执行");
                context.sendBroadcast(new Intent("BROADCAST_WEB_URL_LOAD_TIMEOUT"));
                // Stopping goes through the handler, so the finished future is cleared on the
                // handler thread rather than on the executor thread that ran this task.
                stopTimer("","");
            }
        });
    }

    @Override
    public synchronized void start() {
        super.start();
        // The handler can only be built after super.start(), because getLooper waits until the
        // thread has prepared its looper.
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && scheduler != null) {
                    switch (msg.what) {
                        case MSG_START:
                            scheduler.schedule("","");
                            break;
                        case MSG_STOP:
                            scheduler.cancelTimer("","");
                            break;
                    }
                }
            }
        };
    }

    /**
     * The first call creates and starts the thread, which sets handler; later calls return the
     * same instance.
     */
    public static final WebLoadingTimer getInstance(Context context) {
        if (null == instance) {
            synchronized (WebLoadingTimer.class) {
                if (null == instance) {
                    instance = new WebLoadingTimer(context);
                    instance.start();
                }
            }
        }
        return instance;
    }

    public void startTimer(String userId, String userName) {
        if (handler != null) {
            // Posting a message instead of calling the scheduler directly keeps the scheduler's
            // future field changed only on the handler thread.
            handler.sendEmptyMessage(MSG_START);
        }
    }

    public void stopTimer(String userId, String userName) {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    private static class TimeoutScheduler {
        private final static int TIMEOUT_SECONDS = 30;
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture<?> future;
        private Runnable timeoutTask;

        public TimeoutScheduler(Runnable timeoutTask) {
            this.timeoutTask = timeoutTask;
        }

        void schedule(String userId, String userName) {
            Logger.t(TAG).i("开启定时任务");

            // A pending countdown is cancelled first, so repeated starts leave at most one live
            // timeout, e.g. starts at 0 s and 20 s give a single broadcast at 50 s.
            if (future != null) {
                Logger.t(TAG).i("清除没有执行完成的任务");
                future.cancel(true);
                future = null;
            }
            future = executor.schedule(timeoutTask, TIMEOUT_SECONDS, TimeUnit.SECONDS);

        }

        public void cancelTimer(String userId, String userName) {
            if (future != null) {
                Logger.t(TAG).i("终止定时器");
                future.cancel(true);
                future = null;
            }
        }
    }
}
