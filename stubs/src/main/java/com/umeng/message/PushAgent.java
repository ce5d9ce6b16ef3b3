/*
 * Stand-in for the Umeng push SDK's agent (a push service). No push server is here: register()
 * answers with a device token made for this process; debug mode, push check and the app-start
 * report change nothing. clickNotification() is the push service's part: it delivers a
 * notification click with a custom payload to the registered handler on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final String deviceToken = UUID.randomUUID().toString();
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context.getApplicationContext());
        return instance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setPushCheck(boolean pushCheck) {
    }

    public void onAppStart() {
    }

    /**
     * Answers at once, before returning; the Umeng service answers later, once its server has
     * replied.
     */
    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(deviceToken);
    }

    public void clickNotification(String custom) {
        final UMessage message = new UMessage();
        message.custom = custom;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clickHandler != null) clickHandler.dealWithCustomAction(context, message);
            }
        });
    }
}
