/*
 * Stand-in for the IM SDK (no registry serves it): logs a kit's user in and out. The IM server
 * can't be had, so the stand-in accepts the kit's own user id with any password. Callbacks come on
 * the main thread.
 */
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;

public class YWLoginService {
    /** the login's user id is empty or not the kit's */
    public static final int ERROR_USER_ID = 1;
    private final YWIMKit kit;

    YWLoginService(YWIMKit kit) {
        this.kit = kit;
    }

    public void login(final YWLoginParam param, final IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (param.userId == null || !param.userId.equals(kit.getUserContext().getUserId())) {
                    callback.onError(ERROR_USER_ID, "no IM account " + param.userId);
                    return;
                }
                kit.loggedIn = true;
                callback.onSuccess();
            }
        });
    }

    public void logout(final IWxCallback callback) {
        kit.loggedIn = false;
        IMPushNotificationHandler.getInstance(kit.getUserContext()).cancelNotification();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
