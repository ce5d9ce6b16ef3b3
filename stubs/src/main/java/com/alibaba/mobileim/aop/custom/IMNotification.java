/*
 * Stand-in for the IM SDK (no registry serves it): how an incoming message is notified
 * (IMServer.deliverMessage, IMPushNotificationHandler). Null and 0 mean the stand-in's default.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

public class IMNotification {

    public IMNotification(Pointcut pointcut) {
    }

    /** true: no notification */
    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    /** null: the conversation's latest content */
    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int notifyCount,
                                            IMSmilyCache smilyCache) {
        return null;
    }

    /** null: the chat */
    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int notificationId) {
        return null;
    }

    /** 0: the app's icon */
    public int getNotificationIconResID() {
        return 0;
    }

    /** null: the app's label */
    public String getAppName() {
        return null;
    }

    /** 0: the default sound */
    public int getNotificationSoundResId() {
        return 0;
    }

    /** null: the tips */
    public String getTicker(YWConversation conversation, YWMessage message, int notifyCount) {
        return null;
    }
}
