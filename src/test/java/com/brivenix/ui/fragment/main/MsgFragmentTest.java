package com.brivenix.ui.fragment.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.MessageListManager;
import com.brivenix.features.im.activity.MsgActivity;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The message centre: the IM logs in with the backend's credentials once the app user has, its rows
 * show what arrives with unread marks, also in a view made again, and a kick-off from the IM server
 * asks once and logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

    @Test
    public void theImLogsInAfterTheAppTheRowsCountWhatArrivesAndAKickOffLogsOut() throws Exception {
        AppHost host = new AppHost();
        Activity main = openMessages(host, "10000000001");
        // The IM user id comes from the backend's credentials for this phone, not from the phone
        // itself.
        assertEquals("demo_im_user_1", LoginSampleHelper.getInstance().getImLoginInfo().getImUserId());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_login_failed).getVisibility());
        assertEquals("系统消息", text(row(main, 0), R.id.name));
        assertEquals("聊天", text(row(main, 3), R.id.name));

        // One text chat from another IM user and one custom system message arrive.
        IMServer.deliverMessage("demo_im_user_1", "demo_im_user_2", null, YWMessage.TEXT, "你好");
        IMServer.deliverMessage("demo_im_user_1", "system", null, YWMessage.CUSTOM,
                systemMessage("账单提醒", "本月房租已到期", "bill.html", "1", "1", 0, null));
        host.settle();
        assertEquals("你好", text(row(main, 3), R.id.textView_content));
        assertEquals(View.VISIBLE, row(main, 3).findViewById(R.id.message_remind).getVisibility());
        assertEquals("账单提醒", text(row(main, 0), R.id.textView_content));
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.message_remind).getVisibility());
        // Row 1 received nothing, so it shows no unread mark.
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.message_remind).getVisibility());
        // Only the chat counts here. The system message leaves chatUnreadCount at 1.
        assertEquals(1, MessageListManager.chatUnreadCount);

        // the messages opened on a page of their own and left again hear no more from the IM
        MsgActivity.start(main);
        // Settling opens the page that the first comment above speaks of.
        host.settle();
        // made again, as on rotation, that page shows the messages once
        ActivityController<MsgActivity> again = Robolectric.buildActivity(MsgActivity.class).setup().recreate();
        // One child in contentFrame means the recreated page did not add its messages view twice.
        assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.contentFrame)).getChildCount());
        // Destroying the recreated page stops it before the app goes on.
        again.destroy();
        host.back();
        // the tab's view made again for the same fragment shows the rows
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        Fragment messages = null;
        for (Fragment fragment : fragments.getFragments()) {
            // The last MsgFragment in the list is kept. If there is none, messages stays null and
            // detach cannot proceed.
            messages = fragment instanceof MsgFragment ? fragment : messages;
        }
        // Detach then attach destroys the tab's view and builds it again for the same fragment
        // instance.
        fragments.beginTransaction().detach(messages).commitNow();
        fragments.beginTransaction().attach(messages).commitNow();
        assertEquals("你好", text(row(main, 3), R.id.textView_content));

        // Counting first lets the check see exactly one new dialog from the kick-off.
        int dialogs = ShadowDialog.getShownDialogs().size();
        IMServer.disconnect("demo_im_user_1", IMServer.KICKED_OFF, "在其他设备登录");
        host.settle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // the logout's news reaches the tab while it has no view
        fragments.beginTransaction().detach(messages).commitNow();
        // The count is taken before the click, so the wait needs a new loginFailed report and not
        // an old one.
        int failed = reports(";;loginFailed");
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_left).performClick();
        Backends.await(() -> reports(";;loginFailed") > failed);
        assertNotNull(reach(host, LoginActivity.class));
        assertFalse(LoginService.getInstance().isLoggedIn());
        assertFalse(LoginSampleHelper.getInstance().isLoggedIn());
        // Logging out clears the chat unread count.
        assertEquals(0, MessageListManager.chatUnreadCount);
    }

    /**
     * The user starts the app, takes the landlord role, logs in with phone and the seeded password,
     * picks a city and opens the messages tab once the IM has logged in; returns the main screen.
     */
    public static Activity openMessages(AppHost host, String phone) throws Exception {
        Backends.get();
        host.launch();
        Activity screen = reach(host, LoginActivity.class);
        // The role dialog is shown over the login screen at this point.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_landlord).performClick();
        ((EditText) screen.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText("demo1234");
        screen.findViewById(R.id.textView_login).performClick();
        reach(host, AreaActivity.class).findViewById(R.id.ll_main).performClick();
        screen = reach(host, MainActivity.class);
        // The tab is opened only after the IM has logged in, so it shows the logged-in state.
        Backends.await(() -> LoginSampleHelper.getInstance().isLoggedIn());
        screen.findViewById(R.id.linearLayout_message).performClick();
        return host.settle();
    }

    private static int reports(String event) throws Exception {
        int count = 0;
        for (String report : Backends.get().reports("event")) {
            // Only reports of an opened MsgFragment that carry this event are counted.
            count += report.contains("MsgFragment:open") && report.contains(event) ? 1 : 0;
        }
        return count;
    }

    /** Follows the app until the screen on top is of type: what leads there may run on other threads. */
    public static Activity reach(AppHost host, Class<? extends Activity> type) throws Exception {
        Activity top = host.settle();
        // The loop allows up to twenty settles. If another screen is still on top, cast throws
        // ClassCastException. A null top gives null.
        for (int i = 0; i < 20 && !type.isInstance(top); i++) {
            top = host.settle();
        }
        return type.cast(top);
    }

    /** The message centre's row: 0 system messages, 1 recommendations, 2 customer service, 3 chats. */
    public static View row(Activity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.im_linearLayout_container)).getChildAt(index);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first view of type under view, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The condition checks for a ViewGroup on each pass, so a plain view that does not match
        // gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view under view that shows text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A system message as the IM server sends it: the fields URL-encoded in customize's data. */
    public static String systemMessage(String title, String content, String address, String historyShow,
                                       String barShow, int toDetail, String saveType, Object... saveContent) throws Exception {
        // is_2_detail goes in as a number, while the other flags go in as strings.
        JSONObject data = new JSONObject().put("icon", "system_conversation").put("title", title).put("content", content)
                .put("type", "1").put("business_data", new JSONObject().put("address", address))
                .put("is_history_show", historyShow).put("is_bar_show", barShow).put("is_2_detail", toDetail)
                .put("save_type", saveType).put("save_content", new org.json.JSONArray(java.util.Arrays.asList(saveContent)));
        // data is JSON text URL-encoded into a string inside customize, and customize is JSON text
        // inside the outer object. URLEncoder turns a space into "+".
        String customize = new JSONObject().put("data", URLEncoder.encode(data.toString(), "utf-8")).toString();
        return new JSONObject().put("customize", customize).toString();
    }
}
