/*
 * Watches page loading in a BaseWebView. When loading starts it records the URL on the WebPage
 * currently showing, and when a page finishes it turns automatic image loading back on. When the
 * IS_OPEN_SAVE_LOG config value is true it appends each resource, start, finish and error event to
 * a file through FileUtils. When isCheckFileMD5 is true it also passes resource URLs to
 * ModulesScaner. Subclasses reuse mWebView and TAG.
 */
package com.brivenix.framework.hybrid.webview.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivenix.framework.basiclibrary.log.JLog;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.manager.ModulesScaner;
import com.brivenix.framework.hybrid.utils.FileUtils;
import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.framework.hybrid.webview.manager.WebManager;

/**
 * 监控WebView的一些行为
 */
public class BaseWebViewClient extends WebViewClient {
    public static final String NO_WIFI_HTML = "file:///android_res/raw/nowifi.html";

    protected final String TAG = getClass().getSimpleName();
    protected BaseWebView mWebView;

    public BaseWebViewClient(BaseWebView webView) {
        this.mWebView = webView;
    }

    /**
     * 网页加载网页、图片、样式、脚本等资源的统一回调方法,也就是说,网页中所有的链接、资源都是在此方法中进行回调。
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        JLog.d("BaseWebViewClient", "URL---->" + url);
        super.onLoadResource(view, url);
        // Config values are compared case-insensitively with true, so a missing or different value
        // leaves file logging off.
        if ("true".equalsIgnoreCase(JwnConfigMgr.getConfig("IS_OPEN_SAVE_LOG"))) {
            FileUtils.save(url + "::==onLoadResource==");
        }
        if ("true".equalsIgnoreCase(JwnConfigMgr.getConfig("isCheckFileMD5"))) {
            ModulesScaner.getInstance().onLoadResource(url);
        }

    }

    /**
     * 网页无网络或者其他错误
     */
    @Override
    public void onReceivedError(WebView wview, int errorCode, String description, String failingUrl) {
        // Errors are only logged; no fallback page is loaded here.
        JLog.d("onReceivedError", "errorCode " + errorCode + "description " + description + "failingUrl " + failingUrl);
        if ("true".equalsIgnoreCase(JwnConfigMgr.getConfig("IS_OPEN_SAVE_LOG"))) {
            FileUtils.save(failingUrl + "::==onReceivedError==");
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // 开始加载
        // 即更新真正正在展示的url
        updateCurShowingUrl(webView, url);
        if ("true".equalsIgnoreCase(JwnConfigMgr.getConfig("IS_OPEN_SAVE_LOG"))) {
            FileUtils.save(url + "::==onPageStarted==");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // If image loading was switched off before or during loading, it is switched back on once
        // the page finishes.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        if ("true".equalsIgnoreCase(JwnConfigMgr.getConfig("IS_OPEN_SAVE_LOG"))) {
            FileUtils.save(url + "::==onPageFinished==");
        }
    }


    private void updateCurShowingUrl(WebView webView, String url) {
        // 根据回调回来的webview找到正在展示的WebPage
        boolean isShowPage = false;
        // Only the top WebPage counts as showing, matched by WebView reference, so a load in any
        // other WebView leaves every WebPage's URL unchanged.
        IWebPage webPage = WebManager.getInstance().getTopWebPage();
        if (webPage != null) {
            if (webPage.getWebView() == webView)
                isShowPage = true;
        }

        if (isShowPage) {
            webPage.getWebInfo().setUrlShowing(url);
        }
    }


}
