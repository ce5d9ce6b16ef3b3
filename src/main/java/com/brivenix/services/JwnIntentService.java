/*
 * Runs background requests on the IntentService worker thread, and each Intent's action selects
 * the work: app init, or starting or stopping web-content timing. The static helpers build and
 * send the Intent, and onHandleIntent dispatches on its action. Init is handed to
 * ThreadPoolManager, while both timing actions first obtain a WebLoadingTimer and then pass it the
 * two string extras. Intents are handled one at a time in arrival order, so a stop sent after a
 * start is processed after it.
 */
package com.brivenix.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivenix.common.utils.background.WebLoadingTimer;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.model.AppInitThread;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class JwnIntentService extends IntentService {

    private static final String TAG = "JwnIntentService";
    private static final String ACTION_APP_INIT = "com.brivenix.services.action.INIT";
    private static final String ACTION_START_TIMING_WEB_CONTENT = "com.brivenix.services.action.START_TIMING_WEB_CONTENT";
    private static final String ACTION_STOP_TIMING_WEB_CONTENT = "com.brivenix.services.action.END_TIMING_WEB_CONTENT";

    private static final String EXTRA_PARAM1 = "com.brivenix.services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.brivenix.services.extra.PARAM2";
    /**
     * Null until the first timing action reaches initTimerTask; the init action never touches it.
     */
    private WebLoadingTimer mWebContentTimingWork;

    public JwnIntentService() {
        super("JwnIntentService");
    }

    /**
     * Starts this service to run the app init task. If the service is already
     * performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startInitRes(Context context) {
        Intent intent = new Intent(context, JwnIntentService.class);
        intent.setAction(ACTION_APP_INIT);
        context.startService(intent);
    }

    /**
     * param1 and param2 travel unchanged as string extras and reach WebLoadingTimer.startTimer in
     * the same order; a null argument arrives as null.
     */
    public static void startTimingWebContent(Context context, String param1, String param2) {
        Intent intent = new Intent(context, JwnIntentService.class);
        intent.setAction(ACTION_START_TIMING_WEB_CONTENT);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Takes the same two parameters as startTimingWebContent, so the timer gets matching values to
     * pair a stop with its start.
     */
    public static void stopTimingWebContent(Context context, String param1, String param2) {
        Intent intent = new Intent(context, JwnIntentService.class);
        intent.setAction(ACTION_STOP_TIMING_WEB_CONTENT);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null or empty action, or any action other than the three constants, matches
            // nothing, and the Intent is dropped silently.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case ACTION_APP_INIT:
                        // The init work moves to another pool, so this handler returns at once and
                        // the service may stop itself before AppInitThread finishes.
                        ThreadPoolManager.getInstance().addTask(new AppInitThread(this));
                        break;

                    case ACTION_START_TIMING_WEB_CONTENT:
                        // The timer is fetched before each use because a fresh service instance,
                        // created after an earlier one stopped, starts with a null field.
                        initTimerTask();
                        mWebContentTimingWork.startTimer(
                                intent.getStringExtra(EXTRA_PARAM1),
                                intent.getStringExtra(EXTRA_PARAM2));
                        break;
                    case ACTION_STOP_TIMING_WEB_CONTENT:
                        initTimerTask();
                        mWebContentTimingWork.stopTimer(
                                intent.getStringExtra(EXTRA_PARAM1),
                                intent.getStringExtra(EXTRA_PARAM2));
                        break;

                }
            }
        }
    }


    /**
     * Assigns mWebContentTimingWork once per service instance; later calls see it non-null and
     * reuse the same timer from WebLoadingTimer.getInstance.
     */
    private void initTimerTask() {
        if (mWebContentTimingWork == null) {
            synchronized (JwnIntentService.class) {
                if (mWebContentTimingWork == null) {
                    mWebContentTimingWork = WebLoadingTimer.getInstance(getApplicationContext());
                }
            }
        }
    }
}
