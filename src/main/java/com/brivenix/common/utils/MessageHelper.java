/*
 * Shows a short toast through runOnUiThread, which runs it at once on the UI thread and posts it
 * there from any other thread.
 */
package com.brivenix.common.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short messages to the user, from any thread.
 */
public class MessageHelper {

    public static void showMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
