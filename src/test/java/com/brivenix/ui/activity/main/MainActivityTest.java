/*
 * Drives one landlord session from launch through the app host. The role dialog, a login and a
 * city search lead to the main activity. The test then checks the guide layer, the house bar's
 * tabs and the web page each tab loads, the unread mark raised by an IM message, and the bars
 * installed after role switches. After each click, host.settle runs the queued work and returns
 * the new top activity before anything is asserted. The helpers read state from views: bar takes
 * the container's last child, shownTab the first visible fragment, and url the first WebView found
 * depth-first.
 */
package com.brivenix.ui.activity.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.common.utils.UserCenterManager;
import com.brivenix.common.view.BusinessBottomBarView;
import com.brivenix.common.view.BusinessLinearLayoutView;
import com.brivenix.common.view.HouseBottomBarView;
import com.brivenix.model.SettingRepository;
import com.brivenix.model.db.local.SettingLocalDataSource;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.fragment.main.FinanceFragment;
import com.brivenix.ui.fragment.main.HomeFragment;
import com.brivenix.ui.fragment.main.MsgFragment;
import com.brivenix.ui.fragment.main.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.brivenix.ui.fragment.web.PageScript.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a landlord reaches it from the start (role, login with a seeded user, city):
 * the guide layer, the tabs of the house bar with their web pages and the message centre, the
 * unread mark of an IM message, and the bars of the other roles after a role switch.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aLandlordUsesTheTabsAndAnotherRoleGetsItsBar() throws Exception {
        // The backend replacement must be running before the launch; without it the start's module
        // check fails.
        Backends.get();
        AppHost host = new AppHost();
        Activity login = host.launch();
        // The launch leaves the role dialog on screen; choosing the landlord row lets the login
        // form below be filled and sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_landlord).performClick();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("10000000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
        login.findViewById(R.id.textView_login).performClick();
        // The settled top after the login is the area screen used for the city search.
        Activity area = host.settle();
        ((EditText) area.findViewById(R.id.et_search)).setText("北京");
        // Settling after the text is typed lets the search results fill lv_search, so a first row
        // exists to be clicked.
        host.settle();
        ((ListView) area.findViewById(R.id.lv_search)).getChildAt(0).findViewById(R.id.tv_city_name).performClick();
        // The cast fails the test at once if picking the city left any other screen on top.
        MainActivity main = (MainActivity) host.settle();

        // the guide layer shows until the user has seen it
        View guide = main.findViewById(R.id.relativeLayout_guiding);
        assertEquals(View.VISIBLE, guide.getVisibility());
        main.findViewById(R.id.imageView_know).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Closing the guide is persisted, not only hidden: the guiding setting now reads the
        // string "false".
        assertEquals("false", SettingRepository.getInstance(SettingLocalDataSource.getInstance(main))
                .getSetting("switcher_name_guiding").getValue());

        // A landlord starts on the house bar, with the home tab showing the entire-rent page.
        assertTrue(bar(main) instanceof HouseBottomBarView);
        assertPage(HomeFragment.class, "jwn/entire-rent.html", main);
        View unread = main.findViewById(R.id.imageView_unread);
        // The mark starts INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, unread.getVisibility());
        IMServer.deliverMessage("demo_im_user_1", "demo_im_user_2", null, YWMessage.TEXT, "还在租吗");
        // The delivered message only reaches the mark after settling, and the mark then turns
        // VISIBLE.
        host.settle();
        assertEquals(View.VISIBLE, unread.getVisibility());

        main.findViewById(R.id.linearLayout_message).performClick();
        host.settle();
        Fragment messages = shownTab(main);
        assertTrue(messages instanceof MsgFragment);
        ViewGroup rows = (ViewGroup) messages.getView().findViewById(R.id.im_linearLayout_container);
        // The delivered text is the fourth child (index 3) of the message container; three rows
        // precede it.
        assertEquals("还在租吗", ((TextView) rows.getChildAt(3).findViewById(R.id.textView_content)).getText().toString());
        main.findViewById(R.id.linearLayout_my).performClick();
        host.settle();
        // For a landlord, the "my" tab is a FinanceFragment showing the landlord wallet page.
        assertPage(FinanceFragment.class, "jwn/landlord-wallet.html", main);
        // the wallet page goes on in place, its title in the tab's header
        FinanceFragment wallet = (FinanceFragment) shownTab(main);
        // prompt hands the web view a bridge call as a page's JavaScript prompt would: the quoted
        // JSON carries the next url and title, and the part after the bar is empty.
        prompt(wallet.getWebFragment().getWebView(), "call://NJump.assign(\"{'url':'tenant-wallet.html','title':'钱包明细'}\"|\"\")");
        host.settle();
        assertEquals("钱包明细", ((TextView) wallet.getView().findViewById(R.id.tv_center_title)).getText().toString());

        // another role from the home header: the tenant's "my" is its wallet, the vendor has its own bar
        int listening = loginListeners();
        switchRole(host, main, R.id.rl_renter);
        assertTrue(bar(main) instanceof HouseBottomBarView);
        main.findViewById(R.id.linearLayout_my).performClick();
        host.settle();
        // The tenant keeps the house bar, but its "my" tab is a UserFragment on the tenant wallet
        // page rather than a FinanceFragment.
        assertPage(UserFragment.class, "jwn/tenant-wallet.html", main);
        switchRole(host, main, R.id.rl_business);
        assertTrue(bar(main) instanceof BusinessBottomBarView);
        assertPage(HomeFragment.class, "jwn/entire-rent.html", main);
        // The unread view looked up before the switches still shows the mark from the earlier
        // message.
        assertEquals(View.VISIBLE, unread.getVisibility());
        main.findViewById(R.id.imageView_public).performClick();
        Activity publish = host.settle();
        assertTrue(publish instanceof WebActivity);
        // The vendor bar's publish button opens a WebActivity; its URL is read from the first
        // WebView in the window.
        assertTrue(url(publish.getWindow().getDecorView()).endsWith("jwn/release-goods.html"));
        // the replaced bars no longer listen for login changes
        assertEquals(listening, loginListeners());
    }

    /**
     * Reads the private "listeners" field of the UserCenterManager singleton by reflection and
     * counts its entries; the test breaks if that field is renamed or is no longer a List.
     */
    private static int loginListeners() {
        List<?> listeners = ReflectionHelpers.getField(UserCenterManager.getInstance(), "listeners");
        return listeners.size();
    }

    /**
     * The header's right button lives on the home fragment, so the home tab is selected and
     * settled first; the role dialog then opens, and the last settle lets the main screen rebuild
     * its bar for the chosen role.
     */
    private static void switchRole(AppHost host, MainActivity main, int role) throws Exception {
        main.findViewById(R.id.linearLayout_home).performClick();
        host.settle();
        shownTab(main).getView().findViewById(R.id.tv_header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(role).performClick();
        host.settle();
    }

    /**
     * Relies on the bar being the container's last child; for an empty container, getChildAt(-1)
     * yields null.
     */
    private static View bar(Activity main) {
        ViewGroup container = (ViewGroup) main.findViewById(R.id.linearLayout_container);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * getFragments may hold null entries, hence the check. The first visible fragment wins. With
     * none visible the result is null, and callers such as assertPage then fail with a
     * NullPointerException.
     */
    private static Fragment shownTab(FragmentActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab != null && tab.isVisible()) {
                return tab;
            }
        }
        return null;
    }

    private static void assertPage(Class<?> tab, String page, FragmentActivity main) {
        Fragment shown = shownTab(main);
        // Compares exact classes, so a subclass of the expected tab would fail.
        assertEquals(tab, shown.getClass());
        assertTrue(url(shown.getView()).endsWith(page));
    }

    /**
     * A pre-order, depth-first search. A WebView whose shadow has no loaded URL yields null, and
     * the search moves on to its siblings. The result is null when no WebView in the tree has
     * loaded anything.
     */
    private static String url(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = url(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
