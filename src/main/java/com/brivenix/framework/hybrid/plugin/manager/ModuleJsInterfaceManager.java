package com.brivenix.framework.hybrid.plugin.manager;

import com.brivenix.framework.hybrid.plugin.IPlugin;
import com.brivenix.framework.hybrid.plugin.IPluginFactory;
import com.brivenix.framework.hybrid.webview.BaseWebView;

/**
 * Registers a page's plugins on its web view, before its first url loads, so that the page's
 * call://Name.method(...) prompts reach them.
 */
public class ModuleJsInterfaceManager {

    public static void addJsPlugin(IPluginFactory factory, BaseWebView webView) {
        // A null factory or web view registers nothing and raises no error.
        if (factory == null || webView == null) {
            return;
        }
        for (IPlugin plugin : factory.getPlugins()) {
            // Each plugin is registered under the name it reports itself.
            webView.addJavascriptInterfaceSafe(plugin, plugin.getPluginName());
        }
    }
}
