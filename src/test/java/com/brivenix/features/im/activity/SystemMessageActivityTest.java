/*
 * Delivers 21 system messages, with number 20 marked to be hidden, and opens the system message
 * page from row 0 of the message centre. The list is checked for the first page, the older page
 * after a pull up, a message that arrives while the page is open, a click that opens the message's
 * URL in a WebActivity, a recreated page, and the clear button that empties the list and shows the
 * empty view.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.AppHost;
import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.brivenix.ui.fragment.main.MsgFragmentTest.openMessages;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.row;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.systemMessage;
import static com.brivenix.ui.fragment.main.MsgFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * System messages from the message centre: the newest page without the hidden ones, newest first,
 * an older page on pulling up, a new one as it arrives, a message's detail page, the page made
 * again, and deleting all.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    @Test
    public void systemMessagesLoadPageByPageShowArrivalsOpenTheirPageAndAreDeleted() throws Exception {
        AppHost host = new AppHost();
        Activity main = openMessages(host, "10000000003");
        for (int i = 1; i <= 21; i++) {
            // The fourth argument of systemMessage is "0" only for number 20, the message the list
            // must leave out.
            IMServer.deliverMessage("demo_im_user_3", "system", null, YWMessage.CUSTOM,
                    systemMessage("通知" + i, "内容" + i, "notice.html?id=" + i, i == 20 ? "0" : "1", "1", 0, null));
        }
        host.settle();
        row(main, 0).findViewById(R.id.message_item).performClick();
        Activity screen = host.settle();
        ListView list = (ListView) screen.findViewById(R.id.message_list);
        List<String> titles = titles(list);
        // 21 messages delivered, the newest 20 (2 to 21) loaded and number 20 hidden leave 19
        // rows, ordered 21, 19, …, 2.
        assertEquals(19, titles.size());
        assertEquals("通知21", titles.get(0));
        assertEquals("通知19", titles.get(1));
        assertEquals("通知2", titles.get(18));
        // Showing the page marks the system chat as read.
        assertEquals(0, LoginSampleHelper.getInstance().getConversationService().getConversationByUserId("system").getUnreadCount());

        // The pull up starts with the list scrolled to its bottom.
        list.setSelection(list.getCount() - 1);
        host.settle();
        pullUp(list);
        host.settle();
        titles = titles(list);
        assertEquals(20, titles.size());
        // Only number 1 was still unloaded, so the older page adds one row at the end.
        assertEquals("通知1", titles.get(19));

        IMServer.deliverMessage("demo_im_user_3", "system", null, YWMessage.CUSTOM,
                systemMessage("通知22", "内容22", "notice.html?id=22", "1", "1", 0, null));
        host.settle();
        assertEquals("通知22", titles(list).get(0));

        list.setSelection(0);
        host.settle();
        // Child and item positions include the header views, so the first message is at
        // getHeaderViewsCount.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        Activity detail = host.settle();
        assertTrue(detail instanceof WebActivity);
        // The detail page receives the message's URL through the web_page_info extra.
        assertEquals("notice.html?id=22", ((WebPageInfo) detail.getIntent().getParcelableExtra("web_page_info")).getInitUrl());
        assertEquals(screen, host.back());
        // made again, as on rotation, the page shows its messages once
        ActivityController<SystemMessageActivity> again = Robolectric.buildActivity(SystemMessageActivity.class, screen.getIntent()).setup().recreate();
        // settle lets the recreated page load its messages before its list is read.
        host.settle();
        assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.contentFrame)).getChildCount());
        assertEquals("通知22", titles((ListView) again.get().findViewById(R.id.message_list)).get(0));
        again.destroy();

        withText(screen.getWindow().getDecorView(), "清空").performClick();
        host.settle();
        // The same list object is now empty after clearing.
        assertEquals(0, titles(list).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeLayout_empity).getVisibility());
    }

    /** The titles of the list's messages, as its rows show them from the top. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Skips header and footer rows so only message rows are counted, and has the adapter build
        // each row to read its title.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.message_title)).getText().toString());
        }
        return titles;
    }

    /** The user drags the list up by 200 dp. */
    private static void pullUp(ListView list) {
        // Starts mid-width, 10 px above the list's bottom edge.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        // 200 dp in pixels: at density 2 that is 400 px.
        float distance = 200 * list.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one down time and are 100 ms apart, so the list sees them as a
        // single drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y - distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y - distance, 0));
    }
}
