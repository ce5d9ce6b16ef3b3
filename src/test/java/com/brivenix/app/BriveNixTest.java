/*
 * Clicks a push notification twice through PushAgent; the payload's address names a page under
 * jwn/. At the first click no activity is open: settle returns the WebActivity the app ends on,
 * and back shows the LoginActivity under it. The second click comes while that login screen is
 * alive, and its page must open over it. The WebView's last loaded URL is found by walking the
 * decor view with url.
 */
package com.brivenix.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push notification's click: with no screen of the app alive it starts the app, whose first
 * screen opens the notification's page; while the app is alive the page opens over the current
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BriveNixTest {

    @Test
    public void aClickRestartsTheAppOnItsPageOrOpensThePageInTheLiveApp() throws Exception {
        // Starts the shared Backend if no earlier test in the run has, so the pages have something
        // to load from.
        Backends.get();
        AppHost host = new AppHost();
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());

        // With no activity of the app alive, this click has to start the app itself.
        push.clickNotification("{\"address\":\"tenant-wallet.html\"}");
        Activity page = host.settle();
        assertTrue(page instanceof WebActivity);
        assertTrue(url(page.getWindow().getDecorView()).endsWith("jwn/tenant-wallet.html"));
        assertTrue(host.back() instanceof LoginActivity);

        push.clickNotification("{\"address\":\"entire-rent.html\"}");
        page = host.settle();
        assertTrue(page instanceof WebActivity);
        assertTrue(url(page.getWindow().getDecorView()).endsWith("jwn/entire-rent.html"));
    }

    /**
     * Searches the view tree depth-first and returns the first WebView's last loaded URL, or null
     * when the tree holds no WebView.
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
