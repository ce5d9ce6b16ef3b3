/*
 * Logs in through MsgFragmentTest's openMessages, opens the demo menu and its chat entry, and then
 * works each button of the IM demo screen in turn. The same demo screen is reused throughout, so
 * every path that opens another screen ends with back presses that return to it. The test checks
 * the toast shown when the IM is already logged in, a contacts list that excludes the user's own
 * account, a chat with the second demo account, and the conversation list. It finishes by checking
 * the customer service conversation.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.ChattingActivity;
import com.alibaba.mobileim.conversation.ConversationListActivity;
import com.brivenix.AppHost;
import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brivenix.ui.fragment.main.MsgFragmentTest.openMessages;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The IM demo from the demo menu: login says the IM is logged in, the demo accounts other than the
 * user's open their chats, and the conversation list and the customer service chat open.
 */
@RunWith(RobolectricTestRunner.class)
public class IMHomeActivityTest {

    @Test
    public void theImDemoOpensTheDemoAccountsChatsTheConversationsAndTheService() throws Exception {
        AppHost host = new AppHost();
        // openMessages logs in as 10000000001 and returns the activity that the demo menu is
        // started from.
        DemoActivity.start(openMessages(host, "10000000001"));
        Activity menu = host.settle();
        ListView apis = (ListView) menu.findViewById(R.id.lv_demo);
        // A ListView only creates the rows in view, so the list scrolls to its end before the chat
        // entry is looked up.
        apis.setSelection(apis.getCount() - 1);
        host.settle();
        withText(apis, "聊天").performClick();
        Activity demo = host.settle();
        assertTrue(demo instanceof IMHomeActivity);

        // The IM is already logged in here, so login only answers with a toast.
        demo.findViewById(R.id.btn_im_login).performClick();
        assertEquals("IM已登录，不用再次登录", ShadowToast.getTextOfLatestToast());
        host.settle();

        demo.findViewById(R.id.btn_im_contacts).performClick();
        View contacts = host.settle().getWindow().getDecorView();
        // The logged-in user's own account is not offered as a contact.
        assertEquals(null, withText(contacts, "10000000001"));
        ((View) withText(contacts, "10000000002").getParent()).performClick();
        Activity chat = host.settle();
        assertTrue(chat instanceof ChattingActivity);
        // The chat opened for 10000000002 shows the IM account name demo_im_user_2.
        assertNotNull(withText(chat.getWindow().getDecorView(), "demo_im_user_2"));
        host.back();
        // Two backs: the first closes the chat and the second closes the contacts, which leaves
        // the demo screen on top.
        host.back();

        demo.findViewById(R.id.btn_conversation).performClick();
        assertTrue(host.settle() instanceof ConversationListActivity);
        host.back();
        demo.findViewById(R.id.btn_service_contact).performClick();
        host.settle();
        // The service button creates a conversation under this id, even though no screen is
        // checked.
        assertNotNull(LoginSampleHelper.getInstance().getConversationService().getConversationByConversationId("cnhhupanjwn_kefu"));
    }
}
