/*
 * Checks NUser across a login. On the agreement page, getUserInfo first answers ret 1 with empty
 * data. needLogin then brings up LoginActivity; the test logs in through its fields and picks a
 * city on the AreaActivity that follows. On MainActivity, the home page's WebView answers
 * getUserInfo with ret 0 and the phone number. tap and find search a view tree depth first for a
 * shown view.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.main.MainActivity;
import com.brivenix.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivenix.ui.fragment.web.PageScript.answer;
import static com.brivenix.ui.fragment.web.PageScript.openAgreementPage;
import static com.brivenix.ui.fragment.web.PageScript.prompt;
import static com.brivenix.ui.fragment.web.PageScript.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NUser, called as a page calls it: no user before login, the login screen on the page's demand,
 * and the user that logged in there on the main screen's home page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJsTest {

    @Test
    public void nUserAsksForALoginAndThenKnowsTheUser() throws Exception {
        Backends.get();
        AppHost host = new AppHost();
        WebView agreement = webView(openAgreementPage(host));
        prompt(agreement, "call://NUser.getUserInfo(\"onUser\")");
        assertEquals("javascript:$$.platformAdapter.callback(\"onUser\",null,{\"ret\":1,\"msg\":\"当前没有用户信息\",\"data\":{}})",
                answer(agreement, "onUser"));

        prompt(agreement, "call://NUser.needLogin(\"onLogin\")");
        // needLogin starts the login screen, which settle returns as the top activity.
        Activity login = host.settle();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        ((TextView) login.findViewById(R.id.et_mobile)).setText("10000000001");
        ((TextView) login.findViewById(R.id.et_password)).setText("demo1234");
        login.findViewById(R.id.textView_login).performClick();
        Activity top = host.settle();
        // More than one settle may be needed before the city picker is on top, so up to three more
        // are tried.
        for (int i = 0; i < 3 && !(top instanceof AreaActivity); i++) {
            top = host.settle();
        }
        // tap clicks the nearest clickable view holding this text.
        tap(top.getWindow().getDecorView(), "北京市");
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof MainActivity);

        // The home page is the first shown WebView found in MainActivity's view tree.
        WebView home = find(top.getWindow().getDecorView(), WebView.class);
        prompt(home, "call://NUser.getUserInfo(\"onUser\")");
        String user = answer(home, "onUser");
        // The same call on a different WebView now answers with the user who just logged in.
        assertTrue(user, user.contains("\"ret\":0") && user.contains("10000000001"));
    }

    private static void tap(View root, String text) {
        View view = find(root, TextView.class, text);
        // A list item's text view is often not itself clickable, so walking up through its parents
        // reaches the view that handles the tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // With a null text, any shown view of the class matches.
        return find(root, cls, null);
    }

    /** The shown view of the class (with the text, if one is given). */
    private static <T extends View> T find(View v, Class<T> cls, String text) {
        // Preorder: the view is tested before its children, and the first match in child order
        // wins. isShown also needs visible ancestors, so nothing under a hidden view matches. The
        // cast to TextView happens only when a text is given.
        if (cls.isInstance(v) && v.isShown() && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in this subtree matches.
        return null;
    }
}
