/*
 * Contract that BaseWebView implements: set up the view, inject plugins, run page JavaScript with
 * several argument shapes, navigate history and report destroyed or loaded state.
 */
package com.brivenix.framework.hybrid.webview;

import android.webkit.WebBackForwardList;

import com.brivenix.framework.hybrid.entity.PluginInfo;
import com.brivenix.framework.hybrid.utils.IDialog;

import org.json.JSONObject;

public interface IWebView extends IDialog {

    void initWebView();

    String getUserAgentStringNeedAdd();

    void onBack(String info, String method, String pluginName);

    void callJSDirectly(String functionName, final String... params);

    void callJsTrigger();

    void callJS(String methodName, String arg);

    void callJS(String methodName, String args1, String args2);

    void callJS(final String methodName, JSONObject result);

    void callJS(String methodName, Object[] argObjects);

    /**
     * The int comes first; BaseWebView forwards it, with the name and arguments, to its
     * BaseJsCallBack.
     */
    void callJS(int methodId, String methodName, Object[] argsObj);

    PluginInfo getPluginInfo(String name);

    void addPlugins();

    void destroy();

    boolean isDestroy();

    boolean canGoBackOrForward(int steps);

    void loadUrl(String url);

    void goBack();

    /**
     * Despite the parameter name, BaseWebView treats the value as a relative step count, negative
     * for going back.
     */
    void goBackOrForward(int skipToUrlIndex);

    WebBackForwardList copyBackForwardList();

    boolean isLoad();

    void setLoad(boolean load);
}
