/*
 * Extends BaseWebViewClient so that every resource URL is checked for the JWN protocol after the
 * base logging and MD5 checks. JWN URLs that carry the onHybridKitJSReady DOM event add plugins to
 * the WebView, and all other JWN URLs are sent to the Bridge.
 */
package com.brivenix.framework.hybrid.webview.client;

import android.webkit.WebView;

import com.brivenix.framework.hybrid.bridge.Bridge;
import com.brivenix.framework.hybrid.utils.ParamDecoder;
import com.brivenix.framework.hybrid.utils.UrlParse;
import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.orhanobut.logger.Logger;

import java.util.Map;

/**
 * 回调处理
 *
 */
public class InjectBridgeWebViewClient extends BaseWebViewClient {

    public InjectBridgeWebViewClient(BaseWebView webView) {
        super(webView);
    }

    public void onLoadResource(WebView view, String url) {
        Logger.t(TAG).d("URL---->" + url);
        super.onLoadResource(view, url);
        handleLoadResource(url);
    }

    public void handleLoadResource(String url) {
        // URLs whose protocol UrlParse reports as standard are skipped entirely.
        if (UrlParse.isStandardProtocol(UrlParse.getProtocol(url))) {
        } else {
            Map<String, String> params = ParamDecoder.decodeUrl(url);
            String protocolType = params.get(ParamDecoder.PROTOCOL_TYPE);
            if (!"JWN".equals(protocolType)) {
                Logger.t(TAG).d("This protocol is not support.---->" + protocolType);
            } else {
                if ("event.domEvent".equals(params.get(ParamDecoder.PLUGIN_NAME)) && "onHybridKitJSReady".equals(params.get(ParamDecoder.FUNCTION_NAME))) {
                    mWebView.addPlugins();
                } else {
                    Bridge.getInstance().jsCallNative(mWebView, url);
                }
            }
        }
    }
}
