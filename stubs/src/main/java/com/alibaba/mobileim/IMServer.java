/*
 * Stand-in for the IM server's side (the server can't be had), for the start and the tests:
 * delivers a message to a user's local store and signals a disconnect. Runs on the main thread
 * (posted there from any other).
 */
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;

public class IMServer {
    /** code of the kick-off: the account was logged in on another device */
    public static final int KICKED_OFF = -3;

    /**
     * A message from fromUserId (of fromAppKey, null for this app's; EServiceContact.APP_KEY for
     * customer service) to toUserId, subType YWMessage.TEXT or CUSTOM: stored in the P2P
     * conversation, counted unread, listeners told and, while toUserId is logged in, notified as
     * the bound IMNotification says. Dropped when the sender is on the blacklist.
     */
    public static void deliverMessage(final String toUserId, final String fromUserId, final String fromAppKey,
                                      final int subType, final String content) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverMessage(toUserId, fromUserId, fromAppKey, subType, content);
                }
            });
            return;
        }
        YWIMKit kit = YWAPI.getIMKitInstance(toUserId, YWAPI.appKey);
        YWContactManager contacts = kit.getContactService();
        String appKey = fromAppKey == null ? kit.getUserContext().getAppKey() : fromAppKey;
        if (YWContactManager.isBlackListEnable() && contacts.isBlackContact(fromUserId, appKey)) {
            return;
        }
        IYWContact from = contacts.getContactProfileInfo(fromUserId, appKey);
        YWConversation conversation = kit.getConversationService().getConversationCreater().createConversationIfNotExist(from);
        int unread = conversation.getUnreadCount();
        YWMessage message = new YWMessage(fromUserId, subType, content);
        conversation.addMessage(message);
        if (!kit.loggedIn) {
            return;
        }
        // asked for every message: the app's IMNotification keeps data when asked
        boolean quiet = AdviceBinder.get(IMNotification.class).needQuiet(conversation, message);
        if (!quiet && kit.notificationEnabled && conversation.getUnreadCount() > unread
                && contacts.getMsgRecFlagForContact(from) != YWContactManager.MSG_REC_NO_REMIND) {
            IMPushNotificationHandler.getInstance(kit.getUserContext()).notify(conversation, message);
        }
    }

    /** Tells userId's connection listeners of a disconnect, e.g. KICKED_OFF. */
    public static void disconnect(final String userId, final int code, final String info) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    disconnect(userId, code, info);
                }
            });
            return;
        }
        YWAPI.getIMKitInstance(userId, YWAPI.appKey).getIMCore().disconnect(code, info);
    }
}
