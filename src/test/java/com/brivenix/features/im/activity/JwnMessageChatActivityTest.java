/*
 * Logs in, has two peers write to the user, and opens the chat list from the message centre. The
 * order is read from the adapter's conversation ids: newest first, then the older chat moved up
 * through its long-press menu, then the other deleted. The remaining chat is opened and a text
 * sent; back on the list, its latest content and unread count show that. Deleting the last chat
 * must bring up the empty view, which is awaited because it can show after settle returns.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.conversation.ChattingActivity;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brivenix.ui.fragment.main.MsgFragmentTest.find;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.openMessages;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.row;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chats of the message centre: the list puts a chat on top and deletes one, a chat opens and
 * sends, and the list shows its empty page when the last chat is deleted; a list page made again
 * keeps one list.
 */
@RunWith(RobolectricTestRunner.class)
public class JwnMessageChatActivityTest {
    /**
     * The conversation id of each peer's chat: a fixed prefix before the peer's account name.
     */
    private static final String PEER_1 = "i3muqjs5demo_im_user_1";
    private static final String PEER_3 = "i3muqjs5demo_im_user_3";

    @Test
    public void chatsGoOnTopAreDeletedAndAnOpenedChatSends() throws Exception {
        AppHost host = new AppHost();
        Activity main = openMessages(host, "10000000002");
        IMServer.deliverMessage("demo_im_user_2", "demo_im_user_1", null, YWMessage.TEXT, "在吗");
        IMServer.deliverMessage("demo_im_user_2", "demo_im_user_3", null, YWMessage.TEXT, "房子还在吗");
        host.settle();
        row(main, 3).findViewById(R.id.message_item).performClick();
        Activity chats = host.settle();
        ListView list = find(chats.findViewById(R.id.contentFrame), ListView.class);
        // The chat with demo_im_user_3 got the later message, so it sits first.
        assertEquals(Arrays.asList(PEER_3, PEER_1), ids(list));
        // a list page made again, as on rotation, shows one list
        for (Class<? extends FragmentActivity> page : Arrays.asList(JwnMessageChatActivity.class, ConversationActivity.class)) {
            ActivityController<? extends FragmentActivity> again = Robolectric.buildActivity(page).setup().recreate();
            assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.contentFrame)).getChildCount());
            again.destroy();
        }

        // Row 1 is demo_im_user_1's chat, and putting it on top moves it ahead of the newer one.
        menu(host, list, 1, "置顶");
        assertEquals(Arrays.asList(PEER_1, PEER_3), ids(list));
        // Row 1 is now demo_im_user_3's chat, which the delete removes.
        menu(host, list, 1, "删除");
        assertEquals(Arrays.asList(PEER_1), ids(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity chat = host.settle();
        assertTrue(chat instanceof ChattingActivity);
        find(chat.getWindow().getDecorView(), EditText.class).setText("还在");
        withText(chat.getWindow().getDecorView(), "发送").performClick();
        // back returns to the same chat list activity as before.
        assertEquals(chats, host.back());
        YWConversation conversation = (YWConversation) list.getAdapter().getItem(0);
        assertEquals("还在", conversation.getLatestContent());
        // Having the chat open has left it with no unread messages.
        assertEquals(0, conversation.getUnreadCount());

        menu(host, list, 0, "删除");
        // Awaited rather than checked at once, because the empty view can appear after settle
        // returns.
        Backends.await(() -> chats.findViewById(R.id.relativeLayout_empity).getVisibility() == View.VISIBLE);
    }

    /** Long-presses the row and picks the item of its menu. */
    private static void menu(AppHost host, ListView list, int position, String item) throws Exception {
        // The long click opens an AlertDialog that lists the menu items.
        list.getChildAt(position).performLongClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> items = Arrays.asList(dialog.getItems());
        // The item is looked up by its label, so the label must match the menu text exactly.
        dialog.clickOnItem(items.indexOf(item));
        host.settle();
    }

    /**
     * Conversation ids in adapter order, which is the order of the rows on screen.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((YWConversation) list.getAdapter().getItem(i)).getConversationId());
        }
        return ids;
    }
}
