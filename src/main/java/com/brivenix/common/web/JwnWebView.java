/*
 * Links a web view to its hosting page so the page can show and hide the loading indicator. It
 * supplies its own client so that page-load callbacks can drive the indicator through this view.
 * Each loading call is passed to the hosting page and does nothing when there is no page. The
 * parent frame is kept in a field that the caller sets.
 */
package com.brivenix.common.web;

import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.framework.hybrid.webview.client.BaseWebViewClient;

public class JwnWebView extends BaseWebView {
    private static final String TAG = JwnWebView.class.getSimpleName();
    private FrameLayout frameLayout;


    public JwnWebView(IWebPage webPage, AttributeSet attrs) {
        super(webPage, attrs);
    }


    public JwnWebView(IWebPage webPage) {
        this(webPage, null);
    }


    @Override
    protected BaseWebViewClient initWebViewClient() {
        // The client gets this view so that its load callbacks can call showLoading and
        // closeLoading here.
        return new JwnWebViewClient(this);
    }

    @Override
    public void showLoading(String info, boolean canCancelable) {
        // With no page attached, the request is dropped and no indicator appears.
        if (mWebPage != null) {
            mWebPage.showLoading(info, canCancelable);
        }
    }

    @Override
    public void closeLoading() {
        if (mWebPage != null) {
            mWebPage.closeLoading();
        }
    }

    @Override
    public boolean isLoadingShowing() {
        // Reports false when there is no page, as if the indicator were hidden.
        if (mWebPage != null) {
            return mWebPage.isLoadingShowing();
        }
        return false;
    }

    @Override
    public boolean isLoadingCancelable() {
        if (mWebPage != null) {
            return mWebPage.isLoadingCancelable();
        }
        return false;
    }

    @Override
    public FrameLayout getWebviewParent() {
        // Returns null until setWebviewParent has been called.
        return frameLayout;
    }

    public void setWebviewParent(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

}
