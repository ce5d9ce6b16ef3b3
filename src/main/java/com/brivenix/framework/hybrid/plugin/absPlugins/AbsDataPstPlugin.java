package com.brivenix.framework.hybrid.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.brivenix.framework.hybrid.webview.IWebPage;

/**
 * Description : 数据缓存功能插件的抽象类
 */
public abstract class AbsDataPstPlugin extends AbsBasePlugin {

    public AbsDataPstPlugin(IWebPage webPage) {
        super(webPage);
    }

    /**
     * Description : 该应用的所有的设置数据，所有webview的数据都是通用的
     *
     * @param strName     需要存放的数据的key
     * @param strValue    需要存放的数据内容
     * @param strCallback 保存成功后的回调方法
     */
    @JavascriptInterface
    public abstract void setData(String strName, String strValue, String strCallback);

    /**
     * Description : 获取该应用当前存放的数据
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 获取成功后的回调方法
     */
    @JavascriptInterface
    public abstract void getData(String strName, String strCallback);

    /**
     * Description : 移除指定的数据
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 移除成功后的回调方法
     */
    @JavascriptInterface
    public abstract void removeData(String strName, String strCallback);

    /**
     * Description : 清除该应用的所有的设置数据，所有webview的数据都是通用的
     *
     * @param strCallback 保存成功后的回调方法
     */
    @JavascriptInterface
    public abstract void clearData(String strCallback);

    /**
     * Description : 本地存储设置数据，当前web独立的，期他页面无法使用
     *
     * @param strName     需要存放的数据的key
     * @param strValue    需要存放的数据内容
     * @param strCallback 保存成功后的回调方法
     */
    @JavascriptInterface
    public abstract void setLocalData(String strName, String strValue, String strCallback);

    /**
     * Description : 获取本地存放的数据，当前web独立的
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 获取成功后的回调方法
     */
    @JavascriptInterface
    public abstract void getLocalData(String strName, String strCallback);

    /**
     * Description : 移除指定的本地存储数据
     *
     * @param strName     需要存放的数据的key
     * @param strCallback 移除成功后的回调方法
     */
    @JavascriptInterface
    public abstract void removeLocalData(String strName, String strCallback);

    /**
     * Description : 清除当前web所有的本地存储数据
     *
     * @param strCallback 清除成功后的回调方法
     */
    @JavascriptInterface
    public abstract void clearLocalData(String strCallback);

    /**
     * Description : 清除除了指定的数据之外的所有数据
     *
     * @param strJsonArray 需要保留的数据key数组
     * @param strCallback  清除成功后的回调方法
     */
    @JavascriptInterface
    public abstract void clearAppointData(String strJsonArray, String strCallback);
}
