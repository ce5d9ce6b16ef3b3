package com.brivenix.ui.fragment.web;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.brivenix.AppHost;
import com.brivenix.R;
import com.brivenix.common.utils.WebClickGuard;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.login.LoginActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's side of a web screen, which Robolectric's WebView doesn't run: it delivers what the
 * WebView would (a script's prompt, a page load, an error) through the app's own clients, and
 * reads what the app sends back to the page (the last url the app loads into the WebView).
 */
public final class PageScript {
    /**
     * Cleared by each prompt and filled by awaitLoad; it is static, so it spans every WebView and
     * test that runs in this process.
     */
    private static final List<String> heard = new ArrayList<>();

    /** From the app's start to the user agreement page, a page of the home module, as a user goes. */
    public static WebActivity openAgreementPage(AppHost host) throws Exception {
        Activity top = host.launch();
        // Settles at most 10 times, waiting for the login screen to be on top, because the clicks
        // below start from it.
        for (int i = 0; i < 10 && !(top instanceof LoginActivity); i++) {
            top = host.settle();
        }
        // a new process has opened no page yet; the tests of a class share one
        WebClickGuard.reset();
        top.findViewById(R.id.tv_right_header).performClick();
        host.settle().findViewById(R.id.relativeLayout_user_privacy).performClick();
        top = host.settle();
        assertTrue(String.valueOf(top), top instanceof WebActivity);
        return (WebActivity) top;
    }

    public static WebView webView(Activity webActivity) {
        // The activity must be a WebActivity whose contentFrame holds a WebFragment, or the casts
        // throw.
        WebFragment page = (WebFragment) ((WebActivity) webActivity).getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        return page.getWebView();
    }

    /** The page's script calls prompt("call://Name.method(...)"). */
    public static void prompt(WebView web, String call) {
        heard.clear();
        // The last loaded url stands for the page's url, and the receiver drops whatever the app
        // confirms, so the app's answer is read through awaitLoad.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), call, "",
                new JsPromptResult(result -> { }));
    }

    /** The WebView starts and finishes loading the url the app gave it last. */
    public static void pageLoads(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** What the app sent the page since the last prompt, as far as the page has waited for it. */
    public static List<String> heard() {
        return heard;
    }

    /** Runs the app's main thread until it sends the page an answer for the callback, and returns it. */
    public static String answer(WebView web, String callback) throws Exception {
        // For callback cb1 the prefix is javascript:$$.platformAdapter.callback("cb1", and the
        // limit is 10 s.
        return awaitLoad(web, "javascript:$$.platformAdapter.callback(" + JSONObject.quote(callback) + ",", 10000);
    }

    /** Runs the app's main thread until it loads a url starting with the prefix into the page. */
    public static String awaitLoad(WebView web, String prefix, long millis) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String seen = null;
        // Wall-clock deadline, so the sleeps and the tasks run here all count against millis.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != seen) {
                seen = url;
                heard.add(url);
                if (url != null && url.startsWith(prefix)) {
                    return url;
                }
            }
            // When the main looper is idle, this waits instead of failing, since work may still be
            // posted from other threads before the deadline.
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        throw new AssertionError("the page got no " + prefix + " (last: " + seen + ")");
    }
}
