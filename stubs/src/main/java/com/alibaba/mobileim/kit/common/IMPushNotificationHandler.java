/*
 * Stand-in for the IM SDK (no registry serves it): one user's IM notification, posted for an
 * incoming message (IMServer.deliverMessage) as the bound IMNotification says, and cancelled.
 */
package com.alibaba.mobileim.kit.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class IMPushNotificationHandler {
    /** one notification a user, showing the latest message; tagged with the user id */
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "im";
    private static final Map<String, IMPushNotificationHandler> HANDLERS = new HashMap<>();
    private final UserContext userContext;

    private IMPushNotificationHandler(UserContext userContext) {
        this.userContext = userContext;
    }

    public static synchronized IMPushNotificationHandler getInstance(UserContext userContext) {
        IMPushNotificationHandler handler = HANDLERS.get(userContext.getUserId());
        if (handler == null) {
            handler = new IMPushNotificationHandler(userContext);
            HANDLERS.put(userContext.getUserId(), handler);
        }
        return handler;
    }

    public void cancelNotification() {
        manager().cancel(userContext.getUserId(), NOTIFICATION_ID);
    }

    /** Posts message of a P2P conversation; sound, vibration, texts, intent and icon as IMNotification says. */
    public void notify(YWConversation conversation, YWMessage message) {
        Context context = SysUtil.getApplication();
        IMNotification advice = AdviceBinder.get(IMNotification.class);
        int count = conversation.getUnreadCount();
        CharSequence tips = advice.getNotificationTips(conversation, message, count, IMSmilyCache.getInstance());
        if (tips == null) {
            tips = conversation.getLatestContent();
        }
        String ticker = advice.getTicker(conversation, message, count);
        Intent intent = advice.getCustomNotificationIntent(conversation, message, NOTIFICATION_ID);
        if (intent == null) {
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            intent = YWAPI.getIMKitInstance(userContext.getUserId(), userContext.getAppKey())
                    .getChattingActivityIntent(contact.getUserId(), contact.getAppKey());
        }
        int icon = advice.getNotificationIconResID();
        if (icon == 0) {
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        }
        String title = advice.getAppName();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int defaults = 0;
        if (advice.needSound(conversation, message)) {
            int sound = advice.getNotificationSoundResId();
            if (sound == 0) {
                defaults |= Notification.DEFAULT_SOUND;
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
            }
        }
        if (advice.needVibrator(conversation, message)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults)
                .setSmallIcon(icon)
                .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(tips)
                .setTicker(ticker != null ? ticker : tips)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager().notify(userContext.getUserId(), NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager manager() {
        return (NotificationManager) SysUtil.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
