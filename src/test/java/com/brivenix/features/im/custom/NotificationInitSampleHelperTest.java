/*
 * Logs in and has three custom messages delivered while the main screen is open, reading the
 * notification each one raises. A message whose customize JSON carries houseInfo gets a
 * notification that names the house title and opens ChattingActivity. A system message's
 * notification joins two of its texts and opens its URL in WebActivity. A BottleMatchTenant
 * message, sent after a wish bottle is stored, raises no notification but sets that bottle's match
 * count to 1 and stores one received bottle under its id.
 */
package com.brivenix.features.im.custom;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.conversation.ChattingActivity;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.entity.WishBottleInfo;
import com.brivenix.ui.activity.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.brivenix.ui.fragment.main.MsgFragmentTest.openMessages;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.systemMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications of incoming messages: a house card names its house and opens the chat, a system
 * message opens its detail page, one not for the bar stays quiet, and a wish-bottle match is kept
 * in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationInitSampleHelperTest {

    @Test
    public void messagesNotifyAsTheyAskAndWishBottleMatchesAreKept() throws Exception {
        AppHost host = new AppHost();
        Activity main = openMessages(host, "10000000001");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // customize holds JSON as a string with msgInfo nested inside, so the message content is
        // JSON within JSON.
        String msgInfo = new JSONObject().put("houseInfo", new JSONObject().put("title", "华侨城两居")).toString();
        IMServer.deliverMessage("demo_im_user_1", "demo_im_user_2", null, YWMessage.CUSTOM,
                new JSONObject().put("customize", "{\"msgInfo\":" + msgInfo + "}").toString());
        host.settle();
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("蓝鲸寓", shadowOf(notification).getContentTitle());
        assertEquals("您收到华侨城两居的房源信息", shadowOf(notification).getContentText());
        assertEquals(ChattingActivity.class.getName(), clicked(notification).getComponent().getClassName());

        IMServer.deliverMessage("demo_im_user_1", "system", null, YWMessage.CUSTOM,
                systemMessage("新活动", "点击查看", "activity.html", "1", "1", 1, null));
        host.settle();
        notification = notifications.getAllNotifications().get(0);
        // The text is the second argument of systemMessage followed by the first.
        assertEquals("点击查看新活动", shadowOf(notification).getContentText());
        Intent detail = clicked(notification);
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("activity.html", ((WebPageInfo) detail.getParcelableExtra("web_page_info")).getInitUrl());

        // Bottle g1 is stored before the match arrives, because the match is counted against it.
        WishBottleInfo wish = new WishBottleInfo("1001").setBottleId("g1").setContent("{}");
        JwnDBController.getInstance().getWishBottleDao().insertWishBottle(wish);
        // Cleared, so the count of 0 below applies to the match message alone.
        manager.cancelAll();
        // Its fifth argument is "0" where the earlier system message had "1", and this message
        // must raise no notification.
        IMServer.deliverMessage("demo_im_user_1", "system", null, YWMessage.CUSTOM, systemMessage("匹配成功", "有人回应了你的心愿",
                "wish.html", "1", "0", 0, "BottleMatchTenant", new JSONObject().put("bottle_gid", "g1").put("name", "李四")));
        host.settle();
        assertEquals(0, notifications.size());
        // Awaited because the match may be stored after settle returns.
        Backends.await(() -> JwnDBController.getInstance().getWishBottleDao().getWishBottle("g1").getMatchingCount() == 1);
        assertEquals(1, JwnDBController.getInstance().getReceiveWishBottleDao().getListWishBottle("g1").size());
    }

    /**
     * The intent the notification's PendingIntent was built with, as the shadow saved it.
     */
    private static Intent clicked(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
