package com.brivenix.common.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivenix.ui.fragment.web.PageScript.awaitLoad;
import static com.brivenix.ui.fragment.web.PageScript.openAgreementPage;
import static com.brivenix.ui.fragment.web.PageScript.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page that doesn't load: the error page, its retry link, and the load that takes too long.
 */
@RunWith(RobolectricTestRunner.class)
public class JwnWebViewClientTest {

    /**
     * The error page, from the app's raw resources; the test compares the last loaded URL with it.
     */
    private static final String ERROR_PAGE = "file:///android_res/raw/nowifi.html";

    @Test
    public void aPageThatTimesOutOrFailsShowsTheErrorPageWhoseLinkRetriesIt() throws Exception {
        Backends.get();
        AppHost host = new AppHost();
        WebActivity page = openAgreementPage(host);
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();

        // the online page starts loading and never finishes: after 30 s the timer gives up on it
        client.onPageStarted(web, url, null);
        assertTrue(page.getActivityDialog().isLoadingShowing());
        host.settle();
        // Waiting up to 40 s covers the 30 s timer with room to spare.
        awaitLoad(web, ERROR_PAGE, 40000);
        assertFalse(page.getActivityDialog().isLoadingShowing());

        assertTrue(client.shouldOverrideUrlLoading(web, "local://redo"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(ERROR_PAGE, shadowOf(web).getLastLoadedUrl());
    }
}
