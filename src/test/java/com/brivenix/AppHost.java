package com.brivenix;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves to the test: it starts the app's launcher activity, runs
 * the services the app starts and starts the activities it asks for (the one on top resumed, the
 * others stopped), hands a finished activity's result to the one that asked for it, and lets the
 * app's clock run, until nothing more happens and a screen waits for the user.
 */
public final class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();

    /**
     * One started activity: its controller, the activity that was on top when it started (its
     * result goes there), and the start request, which is null for the launch.
     */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        ShadowActivity.IntentForResult request;
    }

    /** Starts the app as the launcher does and follows it until it waits. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(main, null);
        return settle();
    }

    /** The user presses back on the screen on top. */
    public Activity back() throws Exception {
        top().onBackPressed();
        return settle();
    }

    /** Follows the app (services, started and finished activities, its clock) until it waits. */
    public Activity settle() throws Exception {
        // settle ends after 40 quiet rounds in a row, at least 40 × 50 ms = 2 s of real sleep. It
        // also ends after 30 s without a new start.
        int quiet = 0;
        long end = System.currentTimeMillis() + 30000;
        while (quiet < 40 && System.currentTimeMillis() < end) {
            // busy is read before the idle below, so work pending at the start of the round counts
            // even when that idle finishes it.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || appThreadsWork();
            // the app's clock goes on as the host's does, so its delayed work runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                runService(intent);
                busy = true;
                // a slow machine's start of a service or screen doesn't use up the app's time
                end = System.currentTimeMillis() + 30000;
            }
            // every start is kept in two lists (with and without its request), whatever context asks
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult request;
            while ((request = shadowOf(app).getNextStartedActivityForResult()) != null) {
                // Drops the same start from the plain list, so the two lists stay in step.
                shadowOf(app).getNextStartedActivity();
                started.add(request);
            }
            // Starts run in the reverse of the order they were taken out, so the one taken out
            // first ends on top.
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult next : started) {
                start(next.intent, next);
                busy = true;
                end = System.currentTimeMillis() + 30000;
            }
            busy |= dropFinished();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
        return top();
    }

    /**
     * Whether a thread other than the host's runs the app's code or one of its HTTP calls (pool
     * threads that wait for work run neither), so a slow machine's background work is waited for.
     */
    private static boolean appThreadsWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The host thread always runs com.brivenix code (this class), so it is skipped.
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String cls = frame.getClassName();
                // A prefix match, so nested classes of RealCall count too. Threads under
                // com.brivenix.backend. don't count, or a backend that keeps running would make
                // every round busy.
                if (cls.startsWith("okhttp3.RealCall")
                        || cls.startsWith("com.brivenix.") && !cls.startsWith("com.brivenix.backend.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity on top, or null when every activity has finished. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void start(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            // Implicit intents are resolved through the package manager. The launcher intent from
            // launch takes this path.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("no activity for " + intent);
            }
            name = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            // As on a device, the one below pauses before the new one is set up. It stops only
            // afterwards, and not at all if it is already finishing, since dropFinished closes it.
            below.controller.pause();
        }
        System.out.println("host: starts " + name);
        Screen screen = new Screen();
        // Recorded even when that activity is finishing. dropFinished then skips handing it the
        // result.
        screen.caller = below == null ? null : below.controller.get();
        screen.request = request;
        // setup runs create, start and resume, so the new screen ends on top and resumed.
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
        stack.add(screen);
    }

    private boolean dropFinished() {
        boolean dropped = false;
        // Goes from the top down, so removing index i leaves the screens still to visit in place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                // Only removing the top resumes the one below. A finished screen under others
                // leaves the top as it is.
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // through the steps its state still needs (the app's isDestroyed() is true once it finishes)
                screen.controller.close();
                // requestCode >= 0 marks startActivityForResult, since a plain startActivity
                // records -1. A caller that is finishing gets no result.
                if (screen.request != null && screen.request.requestCode >= 0 && screen.caller != null
                        && !screen.caller.isFinishing()) {
                    shadowOf(screen.caller).receiveResult(screen.request.intent,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).controller.restart().start().resume();
                }
                dropped = true;
            }
        }
        return dropped;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(cls)) {
            // An IntentService handles its intent synchronously and is destroyed after it. Other
            // services stay created, and each intent builds a new one with startId 1.
            Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
        } else {
            Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
        }
    }
}
