/*
 * Routes JavaScript prompt dialogs from the page to native code and copies received titles onto
 * the hosting BaseWebView's page. A prompt whose default value starts with JWN goes to
 * handleLoadResource, which either adds dynamic plugins or forwards the URL to the Bridge. A
 * prompt message starting with call goes to this client's own InvokeNativeForCallProtocol, the
 * same object that addJavascriptInterfaceSafe fills, so plugins must be added before the page
 * sends call messages.
 */
package com.brivenix.framework.hybrid.webview.client;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.brivenix.framework.hybrid.bridge.Bridge;
import com.brivenix.framework.hybrid.plugin.IPlugin;
import com.brivenix.framework.hybrid.utils.ParamDecoder;
import com.brivenix.framework.hybrid.utils.UrlParse;
import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.orhanobut.logger.Logger;

import java.util.Map;

public class BaseWebChromeClient extends WebChromeClient {
    private final String TAG = BaseWebChromeClient.class.getName();

    /**
     * Each client gets its own instance from getInstance; onJsPrompt and
     * addJavascriptInterfaceSafe both use this one.
     */
    private InvokeNativeForCallProtocol mInvokeNativeForCallProtocol = InvokeNativeForCallProtocol.getInstance();
    private BaseWebView baseWebView;

    public BaseWebChromeClient(BaseWebView baseWebView) {
        this.baseWebView = baseWebView;
    }
    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the space requested, e.g. 5 MB needed gives a 10 MB quota.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    /**
     * 1.JWN自定义协议
     * 2.call协议，JS调用native
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.t(TAG).i("h5调用native的onJsPrompt方法， 传入的url是:" + url + " 传入的message是:" + message);
        boolean handled = true;
        // The default value is checked before the message, so a prompt matching both is treated as
        // JWN; it is confirmed with no value because handleLoadResource's boolean is not passed to
        // the page.
        if (isCustomProtocol(defaultValue)) {
            handleLoadResource(defaultValue);
            result.confirm();
        } else if (isCallProtocol(message)) {
            result.confirm(mInvokeNativeForCallProtocol.callNative(view, message));
        } else {
            handled = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return handled;
    }

    /**
     * Returns true only for a non-standard URL whose decoded protocol type is JWN; standard
     * protocols and other types return false.
     */
    public boolean handleLoadResource(String url) {
        boolean result = false;
        if (UrlParse.isStandardProtocol(UrlParse.getProtocol(url))) {
            result = false;
        } else {
            Map<String, String> params = ParamDecoder.decodeUrl(url);
            String protocolType = params.get(ParamDecoder.PROTOCOL_TYPE);
            if (!"JWN".equals(protocolType)) {
                Logger.t(TAG).d("This protocol is not support.---->"+protocolType);
                result = false;
            } else {
                // The event.domEvent plugin with function onHybridKitJSReady triggers dynamic
                // plugin loading instead of a Bridge dispatch.
                if ("event.domEvent".equals(params.get(ParamDecoder.PLUGIN_NAME)) && "onHybridKitJSReady".equals(params.get(ParamDecoder.FUNCTION_NAME))) {
                    baseWebView.addDynamicPlugins();
                } else {
                    jsCallNative(baseWebView, url);
                }
                result = true;
            }
        }
        return result;
    }

    public void jsCallNative(BaseWebView webView, String jsUrl) {
        Bridge.getInstance().jsCallNative(webView, jsUrl);
    }

    public void addJavascriptInterfaceSafe(IPlugin plugin, String pluginMapName) {
        mInvokeNativeForCallProtocol.addJavascriptInterfaceSafe(plugin, pluginMapName);
    }

    /**
     * 是否以JWN自定义协议开头
     */
    private boolean isCustomProtocol(String string) {
        // Null or empty input never matches, and the prefix check is case-sensitive.
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        if (string.startsWith("JWN")) {
            return true;
        }
        return false;
    }

    private boolean isCallProtocol(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        if (string.startsWith("call")) {
            return true;
        }
        return false;
    }

    /**
     * 当接收到一个title,更新到当前网页中
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        baseWebView.getWebPage().setTitle(title);
    }
}
