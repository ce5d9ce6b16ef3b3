/*
 * Stand-in for the IM SDK's feedback (no registry serves it). The feedback service can't be had
 * and the stand-in has no feedback screen: init answers an error and there is no intent.
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class FeedbackAPI {
    public static final int ERROR_NO_FEEDBACK = 2;

    public static void initFeedback(Application application, String appKey, String title, final IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_NO_FEEDBACK, "no feedback service");
            }
        });
    }

    /** null: no feedback screen */
    public static Intent getFeedbackActivityIntent() {
        return null;
    }
}
