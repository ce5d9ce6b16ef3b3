package com.brivenix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one stack of open activities and the navigation done on it.
 */
public class AppNavigator {

    /**
     * The open activities, oldest first. Screens add themselves when created and remove
     * themselves when they finish or are destroyed.
     */
    public static class ActivityStack {

        /**
         * The main tab screen, compared by name.
         */
        private static final String MAIN_ACTIVITY = "com.brivenix.ui.activity.main.MainActivity";

        /**
         * Created on the first getInstance() call and kept for the life of the process.
         */
        private static ActivityStack instance;

        /**
         * Every access goes through a synchronized method or block on this stack.
         */
        private final List<Activity> activities = new ArrayList<>();

        private ActivityStack() {
        }

        public static synchronized ActivityStack getInstance() {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }

        /**
         * An activity already in the stack isn't added again, so one removeActivity() always takes
         * it out.
         */
        public synchronized void addActivity(Activity activity) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        /**
         * Removing an activity that isn't in the stack does nothing.
         */
        public synchronized void removeActivity(Activity activity) {
            activities.remove(activity);
        }

        /**
         * The activity on top, or null when none is open.
         */
        public synchronized Activity getCurrentActivity() {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }

        /**
         * Takes the lock through getCurrentActivity().
         */
        public Activity getTopActivity() {
            return getCurrentActivity();
        }

        /**
         * A copy of the stack, oldest first.
         */
        public synchronized List<Activity> getActivities() {
            // Callers loop over this copy, so screens removing themselves while being finished
            // never change the list under the loop.
            return new ArrayList<>(activities);
        }

        public synchronized boolean isEmpty() {
            return activities.isEmpty();
        }

        /**
         * finish() runs outside the lock. clear() then drops any screen that hasn't removed itself
         * yet.
         */
        public void finishAll() {
            for (Activity activity : getActivities()) {
                activity.finish();
            }
            synchronized (this) {
                activities.clear();
            }
        }

        /**
         * Finishes every activity but the top one.
         */
        public void finishOtherActivities() {
            // The top is read before the copy is taken, and that top is the one kept.
            Activity top = getCurrentActivity();
            for (Activity activity : getActivities()) {
                if (activity != top) {
                    activity.finish();
                    // Removed at once, not on destroy, so the stack matches as soon as this
                    // returns.
                    removeActivity(activity);
                }
            }
        }

        /**
         * Finishes the activities above the main screen; nothing when it isn't open.
         */
        public void backToMain() {
            List<Activity> stack = getActivities();
            // Searches from the top, so with several main screens open only those above the newest
            // one are finished.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (MAIN_ACTIVITY.equals(stack.get(i).getClass().getName())) {
                    // This subList is of the copy. removeActivity() changes only the shared list,
                    // so the loop is unaffected.
                    for (Activity above : stack.subList(i + 1, stack.size())) {
                        above.finish();
                        removeActivity(above);
                    }
                    // For example, [Splash, Main, Detail, Edit] finishes Edit and Detail and
                    // leaves [Splash, Main].
                    return;
                }
            }
        }
    }

    /**
     * Starting screens, placing fragments and the soft keyboard.
     */
    public static class ActivityNavigator {

        /**
         * Starts the screen with the app's slide-in transition.
         */
        public static void startActivity(Activity activity, Intent intent) {
            activity.startActivity(intent);
            // Must follow startActivity() directly to apply to this start.
            activity.overridePendingTransition(R.anim.new_push_left_in, R.anim.old_push_left_out);
        }

        public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
            // Fails at once on null. frameId is not checked.
            Preconditions.checkNotNull(fragmentManager);
            Preconditions.checkNotNull(fragment);
            // commit() throws IllegalStateException when called after the activity has saved its
            // state.
            fragmentManager.beginTransaction().add(frameId, fragment).commit();
        }

        public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }

        /**
         * Before login: finishes every other open screen and keeps this one.
         */
        public static void clearTask(Activity keep) {
            // Like finishOtherActivities(), but keeps the given screen instead of the top one.
            // keep need not be in the stack.
            ActivityStack stack = ActivityStack.getInstance();
            for (Activity activity : stack.getActivities()) {
                if (activity != keep) {
                    activity.finish();
                    stack.removeActivity(activity);
                }
            }
        }

        /**
         * A closing screen lets go of the keyboard it holds.
         */
        public static void release(Activity activity) {
            closeSoftInput(activity);
        }

        private static InputMethodManager inputMethodManager(Activity activity) {
            return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        /**
         * Hides the keyboard of the focused view.
         */
        public static void hideSoftInput(Activity activity) {
            // With no focused view nothing is hidden; closeSoftInput() covers that case.
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                inputMethodManager(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }

        /**
         * Hides the keyboard of the activity's window, with or without a focused view.
         */
        public static void closeSoftInput(Activity activity) {
            if (activity.getWindow() != null) {
                // The decor view's window token works whether or not a view has focus.
                inputMethodManager(activity).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        public static void showSoftInput(Activity activity, EditText editText) {
            // An implicit request. It only takes effect for a view that has input focus.
            inputMethodManager(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
