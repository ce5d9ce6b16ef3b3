/*
 * Logs in with the account number given to openMessages and goes from the message centre to the
 * chat list, the chat with demo_im_user_1, and its settings. Each switch is checked by what a
 * delivered message then does: with reminders off it still updates the chat's latest content but
 * adds no notification, and on the blacklist it leaves the latest content unchanged. A second
 * page, built from the settings intent and recreated, must hold one view in contentFrame. Clearing
 * is confirmed with the dialog's left button.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.AppHost;
import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.brivenix.ui.fragment.main.MsgFragmentTest.find;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.openMessages;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.row;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat's settings, opened from the chat: reminders off keep its messages from notifying, the
 * blacklist drops them, and clearing deletes the chat's messages; made again, the page still works.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSettingActivityTest {

    @Test
    public void remindersOffSilenceTheBlacklistDropsAndClearingDeletesTheMessages() throws Exception {
        AppHost host = new AppHost();
        Activity main = openMessages(host, "10000000004");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // The first message must raise one notification; this is the baseline for the reminder
        // check later.
        IMServer.deliverMessage("demo_im_user_4", "demo_im_user_1", null, YWMessage.TEXT, "你好");
        host.settle();
        assertEquals(1, notifications.size());
        // Row 3 of the message centre opens the chat list.
        row(main, 3).findViewById(R.id.message_item).performClick();
        ListView chats = find(host.settle().findViewById(R.id.contentFrame), ListView.class);
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        withText(host.settle().getWindow().getDecorView(), "设置").performClick();
        Activity settings = host.settle();
        assertTrue(settings instanceof ContactSettingActivity);
        assertEquals("demo_im_user_1", ((TextView) settings.findViewById(R.id.contact_show_name)).getText().toString());
        // on_switch is the image of a switch that is on, so reminders start on.
        assertEquals(R.drawable.on_switch, icon(settings, R.id.receive_msg_remind_switch));
        // made again, as on rotation, the page shows one settings view, filled by its presenter
        ActivityController<ContactSettingActivity> again = Robolectric.buildActivity(ContactSettingActivity.class, settings.getIntent()).setup().recreate();
        // A single child shows the settings view was added only once across the recreate.
        assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.contentFrame)).getChildCount());
        assertEquals("demo_im_user_1", ((TextView) again.get().findViewById(R.id.contact_show_name)).getText().toString());
        again.destroy();

        settings.findViewById(R.id.receive_msg_remind_switch).performClick();
        host.settle();
        assertEquals(R.drawable.off_switch, icon(settings, R.id.receive_msg_remind_switch));
        // Cleared, so a count of 0 below can only mean the new message raised nothing.
        manager.cancelAll();
        IMServer.deliverMessage("demo_im_user_4", "demo_im_user_1", null, YWMessage.TEXT, "在吗");
        host.settle();
        YWConversation chat = LoginSampleHelper.getInstance().getConversationService().getConversationByUserId("demo_im_user_1");
        // The message still reaches the chat; only its notification is held back.
        assertEquals("在吗", chat.getLatestContent());
        assertEquals(0, notifications.size());

        settings.findViewById(R.id.add_to_blacklist).performClick();
        host.settle();
        // on_switch here means the contact is now on the blacklist.
        assertEquals(R.drawable.on_switch, icon(settings, R.id.add_to_blacklist));
        IMServer.deliverMessage("demo_im_user_4", "demo_im_user_1", null, YWMessage.TEXT, "广告");
        host.settle();
        // The latest content is still the earlier message, so the blacklisted contact's message
        // never reached the chat.
        assertEquals("在吗", chat.getLatestContent());

        settings.findViewById(R.id.clear_msg_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_left).performClick();
        host.settle();
        assertNull(chat.getLastestMessage());
    }

    /**
     * The resource id the ImageView's drawable was made from, as the shadow records it; this tells
     * the on and off images apart.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
