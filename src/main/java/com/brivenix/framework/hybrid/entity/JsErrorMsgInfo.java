package com.brivenix.framework.hybrid.entity;

import com.brivenix.framework.hybrid.webview.IWebPage;

/**
 * What a page's "onError" listener gets, as Gson JSON: the page url, the plugin and method that
 * failed, and why.
 */
public class JsErrorMsgInfo {
    private String url;
    private String pluginName;
    private String methodName;
    private String errorMsg;

    public JsErrorMsgInfo(IWebPage page, String pluginName, String methodName, String errorMsg) {
        // A missing page or web info gives an empty url rather than null. Gson leaves out null
        // fields by default, so url still appears in the JSON.
        this(page == null || page.getWebInfo() == null ? "" : page.getWebInfo().getUrlShowing(),
                pluginName, methodName, errorMsg);
    }

    public JsErrorMsgInfo(String url, String pluginName, String methodName, String errorMsg) {
        this.url = url;
        this.pluginName = pluginName;
        this.methodName = methodName;
        this.errorMsg = errorMsg;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
