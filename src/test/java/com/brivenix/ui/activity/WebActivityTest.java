package com.brivenix.ui.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.SearchHeadView;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.ui.activity.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivenix.ui.fragment.web.PageScript.answer;
import static com.brivenix.ui.fragment.web.PageScript.openAgreementPage;
import static com.brivenix.ui.fragment.web.PageScript.pageLoads;
import static com.brivenix.ui.fragment.web.PageScript.prompt;
import static com.brivenix.ui.fragment.web.PageScript.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Module pages in the web screen: opened from the app's start, with the header the page sets, its
 * buttons, the back key, and a page the page opens, which answers its opener when it goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void aPageOpensWithItsHeaderWhoseButtonsAndBackKeyGoToThePage() throws Exception {
        Backends.get();
        AppHost host = new AppHost();
        // Backends.get has already started the backend; openAgreementPage returns the web screen
        // showing the privacy agreement.
        WebActivity page = openAgreementPage(host);
        WebView web = webView(page);
        // The page loads from the backend's root URL.
        assertEquals(JwnAPI.rootUrl + "/jwn/user-privacy-agreement.html", shadowOf(web).getLastLoadedUrl());
        // a file page's script reaches no other origin
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(page.getHeaderView() instanceof GeneraHeadView);
        assertEquals("用户协议", text(page, R.id.tv_center_title));

        // The JSON sets the center title, binds left_1 to onLeave, and gives right_1 the text 同意
        // and the action onAgree.
        prompt(web, "call://NHeader.setHeader(\"\"|\"\"|\"{'header_center_style':[{'view_id':'center_1','text':'协议'}],"
                + "'header_left_style':[{'view_id':'left_1','action':'onLeave'}],"
                + "'header_right_style':[{'view_id':'right_1','text':'同意','action':'onAgree'}]}\")");
        assertEquals("协议", text(page, R.id.tv_center_title));
        assertEquals("同意", text(page, R.id.tv_right_header));
        page.findViewById(R.id.tv_right_header).performClick();
        // answer returns the JavaScript URL sent to the page for that callback name, with null and
        // an empty argument.
        assertEquals("javascript:$$.platformAdapter.callback(\"onAgree\",null,'')", answer(web, "onAgree"));
        // While the left button has a page action, the back key runs onLeave and does not close
        // the screen.
        pressBack(page);
        assertEquals("javascript:$$.platformAdapter.callback(\"onLeave\",null,'')", answer(web, "onLeave"));

        // another header style, with no back action of the page's: the back key closes the page
        prompt(web, "call://NHeader.setHeader(\"\"|\"\"|\"{'header_style':'style_search'}\")");
        // The style name alone swaps the header view for a search header.
        assertTrue(page.getHeaderView() instanceof SearchHeadView);
        pressBack(page);
        // Closing the page leaves the registration screen on top; the message shows the top screen
        // if the check fails.
        assertTrue(String.valueOf(host.top()), host.settle() instanceof RegisterActivity);
    }

    @Test
    public void aPageOpenedByAPageHasTheHeaderStyleSetForItAndAnswersItsOpenerOnReturn() throws Exception {
        Backends.get();
        AppHost host = new AppHost();
        WebActivity opener = openAgreementPage(host);
        WebView openerWeb = webView(opener);
        // The module "jwn" and the file name link the search style to entire-rent.html before that
        // page is opened.
        prompt(openerWeb, "call://NHeader.setHeader(\"jwn\"|\"entire-rent.html\"|\"{'header_style':'style_search'}\")");
        // "onReturn" is the opener's callback for when the opened page goes back.
        prompt(openerWeb, "call://NJump.open(\"{'url':'entire-rent.html','title':'整租'}\"|\"onReturn\")");
        Activity rent = host.settle();
        assertTrue(((WebActivity) rent).getHeaderView() instanceof SearchHeadView);
        WebView web = webView(rent);
        String url = shadowOf(web).getLastLoadedUrl();
        // The opened page is loaded from the module's webroot copy, not from the backend.
        assertTrue(url, url.endsWith("/webroot/jwn/entire-rent.html"));

        // The page finishes loading before it calls back.
        pageLoads(web);
        prompt(web, "call://NJump.back(\"{'data':{'house':'h1'}}\")");
        // Going back closes the opened page and brings back the very same opener instance.
        assertSame(opener, host.settle());
        // The payload is a JSON object: urlBackStart holds the page's URL with each "/" escaped as
        // "\/", and data holds the page's data as a string of escaped JSON.
        assertEquals("javascript:$$.platformAdapter.callback(\"onReturn\",null,{\"urlBackStart\":\""
                + url.replace("/", "\\/") + "\",\"data\":\"{\\\"house\\\":\\\"h1\\\"}\"})", answer(openerWeb, "onReturn"));
    }

    /**
     * Reads the text of a TextView on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and then an up event; Activity handles back only on the up event that follows a
     * tracked down.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
