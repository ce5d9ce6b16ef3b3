/*
 * Contract for a screen that hosts a BaseWebView. It supplies the plugin factory, host Activity
 * and page info that BaseWebView reads when injecting plugins and recording URL history, and it
 * accepts navigation, title and script calls.
 */
package com.brivenix.framework.hybrid.webview;

import android.app.Activity;

import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.plugin.IPluginFactory;
import com.brivenix.framework.hybrid.utils.IDialog;

public interface IWebPage extends IDialog {

    IPluginFactory getPluginFactory();

    BaseWebView getWebView();

    void loadUrl(String html);

    Activity getContainerActivity();

    void setTitle(String title);

    void close();

    void openNewPage(PageJumpInfo pageInfo);

    boolean isActive();

    WebPageInfo getWebInfo();

    void callJs(String js, String callData);

    void callJsListener(final String callBack, final String... args);

}
