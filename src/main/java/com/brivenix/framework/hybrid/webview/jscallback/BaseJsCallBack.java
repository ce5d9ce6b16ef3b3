/*
 * Base for objects that turn native results into JavaScript calls: subclasses get a Handler to
 * post work to, must implement callJSDirectly, and override whichever callJS overloads they
 * support, since the base ones do nothing.
 */
package com.brivenix.framework.hybrid.webview.jscallback;

import android.os.Handler;

import org.json.JSONObject;

public abstract class BaseJsCallBack {

    /**
     * Message.what used when posting a javascript: call string to the handler.
     */
    public static final int HANDLER_WHAT_CALL_JS = 0;

    protected Handler handler;

    public BaseJsCallBack(Handler handler) {
        this.handler = handler;
    }

    public abstract void callJSDirectly(String functionName, String... params);

    /**
     * 向js注入信息
     */
    public void callJS(String callbackName, String json) {
    }

    /**
     * 向js注入信息
     */
    public void callJS(String callbackName, String json, String errCode) {
    }

    /**
     * 向js注入信息
     */
    public void callJS(String callbackName, JSONObject json) {
    }

    /**
     * 向js注入信息
     */
    public void callJS(String callbackName, Object[] response) {
    }

    /**
     * 向js注入信息
     *
     * @param what         Message.what
     * @param callbackName js方法
     * @param response     返回参数
     */
    public void callJS(int what, String callbackName, Object[] response) {
    }

}
