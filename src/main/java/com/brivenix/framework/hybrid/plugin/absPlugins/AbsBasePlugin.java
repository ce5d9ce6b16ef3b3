/*
 * Base for JS-facing plugins: it holds the page, the page's container activity and an
 * activity-result handler, and gives helpers for calling back into JavaScript and for reporting
 * errors. Every error path ends in onJsError(JsErrorMsgInfo), which stamps the URL being shown,
 * serializes the info with Gson, logs it and sends it to the page's "onError" listener. The string
 * and exception overloads take the failing method's name from the call stack. The check helpers
 * validate raw JS arguments and report failures through that same path before returning a flag or
 * an object.
 */
package com.brivenix.framework.hybrid.plugin.absPlugins;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivenix.framework.hybrid.entity.JsErrorMsgInfo;
import com.brivenix.framework.hybrid.plugin.IPlugin;
import com.brivenix.framework.hybrid.plugin.Validable;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 接口实现类的基类
 */
public abstract class AbsBasePlugin implements IPlugin {
    /**
     * Set to the concrete subclass's simple name, so log lines show which plugin wrote them.
     */
    protected final String TAG;
    // web回调的接口
    protected IWebPage mWebPage;
    // activity回调的接口
    protected IActResultHandler mActResultHandler;
    protected Activity mActivity;

    /**
     * webPage must not be null, because its container activity is read right away.
     */
    public AbsBasePlugin(IWebPage webPage, IActResultHandler actResultHandler) {
        TAG = getClass().getSimpleName();
        mWebPage = webPage;
        // A null handler becomes IActResultHandler.EMPTY, so subclasses never need to null-check
        // it.
        mActResultHandler = actResultHandler == null ? IActResultHandler.EMPTY : actResultHandler;
        mActivity = mWebPage.getContainerActivity();
    }

    public AbsBasePlugin(IWebPage webPage) {
        this(webPage, null);
    }

    /**
     * Description : 执行js回调的通用接口
     *
     * @param functionName 要回调的js方法
     * @param result       回调的结果
     */
    protected void callJS(String functionName, String result) {
        // A missing page or an empty callback name sends no callback; an error is reported
        // instead.
        if (null != mWebPage && !TextUtils.isEmpty(functionName)) {
            mWebPage.callJs(functionName, result);
        } else {
            onJsError("callback为空，不执行回调");
        }
    }

    protected void callJS(String functionName) {
        this.callJS(functionName, "");
    }

    /**
     * Description : 各插件返回给js的错误信息，原生调js错误(数据格式，脚本为空等)
     *
     * @param errorMsg 错误信息
     */
    protected void onJsError(String errorMsg) {
        // Takes the frame at a fixed stack depth as the reporting method's name, so calling this
        // through another helper changes which method gets named.
        StackTraceElement stackElement = Thread.currentThread().getStackTrace()[3];
        String methodName = stackElement.getMethodName();
        onJsError(new JsErrorMsgInfo(mWebPage, getPluginName(), methodName, errorMsg));
    }

    protected void onJsError(String methodName, String errorMsg) {
        // Only an empty name falls back to the stack lookup; a given name is used as is.
        if (TextUtils.isEmpty(methodName)) {
            StackTraceElement e = Thread.currentThread().getStackTrace()[3];
            methodName = e.getMethodName();
            onJsError(new JsErrorMsgInfo(mWebPage, getPluginName(), methodName, errorMsg));
        } else {
            onJsError(new JsErrorMsgInfo(mWebPage, getPluginName(), methodName, errorMsg));
        }
    }

    protected void onJsError(Exception e) {
        StackTraceElement stackElement = Thread.currentThread().getStackTrace()[3];
        String methodName = stackElement.getMethodName();
        // A null exception is reported with a fixed message instead of getMessage().
        String errorMsg = e == null ? "空异常" : e.getMessage();
        onJsError(new JsErrorMsgInfo(mWebPage, getPluginName(), methodName, errorMsg));
    }

    protected void onJsError(@NonNull JsErrorMsgInfo info) {
        // The URL shown at the time of reporting is added here, so callers don't need to fill it
        // in.
        info.setUrl(mWebPage.getWebInfo().getUrlShowing());
        String json = new Gson().toJson(info);
        Logger.t(TAG).i(json);
        mWebPage.callJsListener("onError", json);
    }

    /**
     * 功能：检查参数是否为空
     */
    protected boolean checkParamsEmpty(String... params) {
        // Returns true and reports an error when there are no arguments or the first null or empty
        // one is found; false means all are present.
        if (params == null || params.length == 0) {
            onJsError("请求的参数为空，请检查h5代码-1");
            return true;
        }
        for (String s : params) {
            if (TextUtils.isEmpty(s)) {
                onJsError("请求的参数为空，请检查h5代码-2");
                return true;
            }
        }
        return false;
    }

    /**
     * 功能：校验参数是否为指定格式
     */
    protected <T extends Validable> T checkParamObjectFormat(String param, Class<T> clazz) {
        // Returns null when param is empty or Gson produces nothing. A parsed object is returned
        // whatever isValid says, and an error is reported when it is false.
        T object = null;
        String warnMsg = "";
        boolean isPass;
        if (TextUtils.isEmpty(param)) {
            warnMsg = "参数异常：参数为空字符串";
            isPass = false;
        } else {
            try {
                object = new Gson().fromJson(param, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                isPass = false;
                warnMsg = "参数异常：json转对象失败：" + e.getMessage();
            }
            // When Gson throws, object stays null, so this branch replaces the exception's message
            // with the "result is empty" warning.
            if (object == null) {
                isPass = false;
                warnMsg = "参数异常，转化结果为空：param=" + param;
            } else {
                isPass = object.isValid();
                if(!isPass){
                    warnMsg = "参数异常，参数无效缺少必要字段，请检查：param=" +param;
                }
            }
        }
        if(!isPass && !TextUtils.isEmpty(warnMsg)){
            // Uses the same stack depth as onJsError, so the name is that of the method that
            // called this check, for example a plugin's open.
            StackTraceElement stackElement = Thread.currentThread().getStackTrace()[3];
            String methodName = stackElement.getMethodName();
            onJsError(methodName, warnMsg);
        }
        return object;
    }

    /**
     * True only for a non-empty string that parses as a JSON object, so "[1]" gives false; nothing
     * is reported to the page.
     */
    protected boolean checkParamJsonFormat(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                new JSONObject(jsonString);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
