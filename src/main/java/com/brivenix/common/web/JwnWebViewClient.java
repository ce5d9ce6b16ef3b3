package com.brivenix.common.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.brivenix.common.utils.AppConfigFlags;
import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.brivenix.framework.hybrid.webview.client.BaseWebViewClient;
import com.brivenix.services.JwnIntentService;
import com.orhanobut.logger.Logger;

public class JwnWebViewClient extends BaseWebViewClient {
    private static final String TAG = JwnWebViewClient.class.getSimpleName();
    private String failUrl;



    public JwnWebViewClient(BaseWebView webView) {
        super(webView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.t(TAG).i("onPageStarted:" + url);
        // The indicator is shown on every page start, including the offline page, and the user can
        // cancel it.
        mWebView.showLoading("拼命加载中...", true);

        if (!"file:///android_res/raw/nowifi.html".equals(url)) {
            failUrl = url;
            if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                JwnIntentService.startTimingWebContent(mWebView.getContext(),url,"");
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
       //默认失败
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.t(TAG).i("onPageFinished:" + url);
        super.onPageFinished(view, url);
        // All three branches close the indicator, so it is dismissed whatever the URL is.
        if (AppConfigFlags.isOnlineForH5() && url.indexOf(AppConfigFlags.getBaseUrl()) < 0) {
            mWebView.closeLoading();
        } else if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            mWebView.closeLoading();
        } else {
            mWebView.closeLoading();
        }

        // Stops timing for every non-empty URL except the offline page, including non-web URLs
        // whose timing was never started.
        if (!TextUtils.isEmpty(url) && !"file:///android_res/raw/nowifi.html".equals(url)) {
            JwnIntentService.stopTimingWebContent(mWebView.getContext(),url,"");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.t(TAG).i("onReceivedError:" + failingUrl);
        mWebView.closeLoading();
        this.failUrl = failingUrl;
        // Timing stops here as well, so a failed load ends its measurement.
        JwnIntentService.stopTimingWebContent(mWebView.getContext(),failingUrl,"");
        if (view != null) {
            view.stopLoading();
            // Clears the body that is already rendered before the offline page loads, so partial
            // content does not stay visible.
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
            view.loadUrl("file:///android_res/raw/nowifi.html");//无网页面
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.equals("local://redo")) {//重新加载失败的页面
            // With no failure recorded, the link does nothing, but it is still consumed.
            if (!TextUtils.isEmpty(this.failUrl)) {
                view.loadUrl(this.failUrl);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
