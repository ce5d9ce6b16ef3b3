/*
 * Carries calls between a web page and native plugins in both directions. Native-to-page calls are
 * encoded by ParamEncoder and run through the WebView's loadUrl. Page-to-native calls arrive as a
 * URL, are decoded by ParamDecoder, filtered by protocol and passed to callNative, which uses
 * reflection on a plugin class looked up by name. The one instance is created eagerly and holds no
 * state.
 */
package com.brivenix.framework.hybrid.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brivenix.framework.hybrid.plugin.manager.PluginClassManager;
import com.brivenix.framework.hybrid.utils.ParamDecoder;
import com.brivenix.framework.hybrid.utils.ParamEncoder;
import com.brivenix.framework.hybrid.utils.joor.Reflect;
import com.brivenix.framework.hybrid.webview.BaseWebView;

import java.util.Map;

public class Bridge {
    private static final String TAG = Bridge.class.getSimpleName();
    private static Bridge ourInstance = new Bridge();

    public static synchronized Bridge getInstance() {
        return ourInstance;
    }

    private Bridge() {
    }

    /**
     * Native 调用JS
     *
     * @param webView      WebView
     * @param functionName js函数名称
     * @param params       js函数参数
     */
    public void nativeCallJs(WebView webView, int jsObjectId, String functionName, Object[] params) {
        if (webView != null) {
            String encoderStr = ParamEncoder.encodeJs(jsObjectId, functionName, params);
            // An empty encoding is skipped, so loadUrl never receives an empty string.
            if (!TextUtils.isEmpty(encoderStr)) {
                webView.loadUrl(encoderStr);
            }
        }
    }

    /**
     * Js 调用 Native
     *
     * @param baseWebView baseWebView
     * @param url         h5传过来的协议字符串
     */
    public void jsCallNative(BaseWebView baseWebView, String url) {
        Map<String, String> parames = ParamDecoder.decodeUrl(url);

        // Any other protocol value, including a missing one, makes the call do nothing.
        if (JsInject.PROTOCOL.equals(parames.get(ParamDecoder.PROTOCOL_TYPE))) {
            Object[] obj;
            String p_parameter = parames.get(ParamDecoder.PARAMETERS);
            // Without parameters the method is called with an empty array, not null.
            if (TextUtils.isEmpty(p_parameter)) {
                obj = new Object[0];
            }else{
                obj = ParamDecoder.parametersDecode(p_parameter);
            }
            callNative(baseWebView, parames.get(ParamDecoder.PLUGIN_NAME),
                    parames.get(ParamDecoder.FUNCTION_NAME),
                    obj);
        }
    }

    private void callNative(BaseWebView baseWebView, String pluginName, String functionName,
                            Object[] obj) {
        Class<?> outPluginClass = PluginClassManager.getPluginClass(pluginName);
        // An unknown plugin name or a null web view drops the call silently.
        if (outPluginClass != null) {
            if (baseWebView != null) {
                // Each call builds a new plugin instance, passing the web view's page to its
                // constructor, then invokes the named method with the decoded arguments.
                Reflect.on(outPluginClass).create(baseWebView.getWebPage()).call(functionName, obj);
            }
        }
    }

    Class[] getClassArray(Object[] obj) {
        Class[] args = new Class[obj.length];
        for (int i = 0; i < obj.length; i++) {
            args[i] = obj[i].getClass();
        }
        return args;
    }
}
