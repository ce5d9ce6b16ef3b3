package com.brivenix.framework.hybrid.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.brivenix.framework.hybrid.webview.IWebPage;

/**
 * Description : 页面跳转功能插件的抽象类
 */
public abstract class AbsJumpPlugin extends AbsBasePlugin {

    /**
     * open pushes a new page and assign replaces the top page. back returns by the given data, for
     * example -2 for two pages back. openUrl hands the page to the system. strCallback is kept for
     * when the page is returned to.
     */
    public AbsJumpPlugin(IWebPage webPage) {
        super(webPage);
    }

    /**
     * Description : 打开新页面，入栈
     *
     * @param strData     需要跳转的信息，如Url，参数，跳转后页面的标题等
     * @param strCallback 返回加载后的结果信息
     */
    @JavascriptInterface
    public abstract void open(String strData, String strCallback);

    /**
     * Description : 无保留页面跳转，栈顶的页面被替换了，当前页面无法返回了
     *
     * @param strData     需要跳转的信息，如Url，参数，跳转后页面的标题等
     * @param strCallback 返回加载后的结果信息
     */
    @JavascriptInterface
    public abstract void assign(String strData, String strCallback);

    /**
     * Description : 跳转到原生页面
     *
     * @param strData     需要跳转的信息，如Url，参数，跳转后页面的标题等
     * @param strCallback 如果跳转不是返回当前web则第二次回会到该页面
     */
    @JavascriptInterface
    public abstract void gotoNative(String strData, String strCallback);

    /**
     * Description : 返回指定的页面，如果传入-2，则返回上上个页面
     *
     * @param strData 需要跳转的信息，如Url，参数，跳转后页面的标题等
     */
    @JavascriptInterface
    public abstract void back(String strData);

    /**
     * Description : 返回原生主页面
     */
    @JavascriptInterface
    public abstract void backToNative(String strData, String strCallback);

    /**
     * Description : 通过系统打开页面
     *
     * @param strData     需要跳转的信息，如Url，参数，跳转后页面的标题等
     * @param strCallback 如果跳转不是返回当前web则第二次回会到该页面
     */
    @JavascriptInterface
    public abstract void openUrl(String strData, String strCallback);
}
