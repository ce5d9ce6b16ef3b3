/*
 * Builds javascript: URL strings that invoke page-side functions and posts each one as a Message
 * to the shared handler instead of running it here. callJS wraps a result for the page's platform
 * adapter callback, passing the callback name, an optional error object and the data.
 * callJSDirectly calls a named listener with a list of arguments. In both, text that parses as a
 * JSON object is embedded as an object literal and any other text is escaped into a single-quoted
 * string.
 */
package com.brivenix.framework.hybrid.webview.jscallback;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CallProtocolCallBack extends BaseJsCallBack {

    private final String TAG = CallProtocolCallBack.class.getSimpleName();

    public CallProtocolCallBack(Handler handler) {
        super(handler);
    }

    @Override
    public void callJS(String callbackName, String data) {

        // The two-argument form sends no error code, so the error argument becomes null.
        callJS(callbackName, data, null);

    }

    @Override
    public void callJS(String callbackName, String data, String errCode) {
        if (TextUtils.isEmpty(callbackName)) {
            Logger.t(TAG).w("callJS callback is isEmpty！" + callbackName);
            return;
        }
        Logger.t(TAG).d("callJS: " + data);

        String callString;
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (Exception e) {
            }

            // Only text that parses as a JSON object takes this branch; "[1,2]" or plain text goes
            // to the quoted-string branch. A null error object concatenates as the literal null,
            // e.g. callback("done",null,{"a":1}).
            if (jsonObject != null) {
                callString = "javascript:$$.platformAdapter.callback("
                        + JSONObject.quote(callbackName) + ","
                        + getErrorObject(errCode)
                        + "," + jsonObject + ")";
            } else {

                // 对斜杠添加转义符
                data = data.replaceAll("\\\\", "\\\\\\\\");
                // Backslashes were doubled first so the backslashes inserted here and below are
                // not doubled again; quotes, newlines and single quotes then get escaped and
                // carriage returns are dropped, so the text fits inside a single-quoted JavaScript
                // literal.
                data = data.replaceAll("\\\"", "\\\\\\\"");
                data = data.replaceAll("\\n", "\\\\n");
                data = data.replaceAll("\\r", "");
                // 对单引号添加转义符
                data = data.replaceAll("\\'", "\\\\\\'");

                callString = "javascript:$$.platformAdapter.callback("
                        + JSONObject.quote(callbackName) + ","
                        + getErrorObject(errCode) + ",'"
                        + data + "')";
            }
        } else {
            // Empty data gives an empty quoted string, e.g. callback("cb",null,'').
            callString = "javascript:$$.platformAdapter.callback("
                    + JSONObject.quote(callbackName) + ","
                    + getErrorObject(errCode) + ",'"
                    + data + "')";
        }
        Logger.t(TAG).i("callJS:" + callString);
        // Message.obtain(handler) targets the shared handler, so the string is delivered on that
        // handler's thread whatever thread called this.
        Message messageCallJs = Message.obtain(handler);
        messageCallJs.what = BaseJsCallBack.HANDLER_WHAT_CALL_JS;
        messageCallJs.obj = callString;
        messageCallJs.sendToTarget();
    }

    /**
     * Returns null when errCode is empty; otherwise an object whose code and msg both hold
     * errCode, e.g. "500" gives {"code":"500","msg":"500"}.
     */
    private JSONObject getErrorObject(String errCode) {
        JSONObject result = null;
        if (!TextUtils.isEmpty(errCode)) {
            result = new JSONObject();
            try {
                result.put("code", errCode);
                result.put("msg", errCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void callJSDirectly(String functionName, String... params) {

        if (TextUtils.isEmpty(functionName)) {
            return;
        }

        String callString;

        // Each argument is emitted in order as a JSON object literal, an escaped single-quoted
        // string, or '' when empty.
        StringBuilder paramsString = new StringBuilder();
        if (params != null && params.length >= 0) {
            for (int i = 0; i < params.length; i++) {
                if (!TextUtils.isEmpty(params[i])) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(params[i]);
                    } catch (Exception e) {
                    }
                    if (jsonObject != null) {
                        paramsString.append(jsonObject.toString());
                    } else {
                        String args = params[i];
                        // 对斜杠添加转义符
                        args = args.replaceAll("\\\\", "\\\\\\\\");
                        args = args.replaceAll("\\\"", "\\\\\\\"");
                        args = args.replaceAll("\\n", "\\\\n");
                        args = args.replaceAll("\\r", "");
                        // 对单引号添加转义符
                        args = args.replaceAll("\\'", "\\\\\\'");

                        paramsString.append("'" + args + "'");
                    }
                } else {
                    paramsString.append("''");
                }

                // Comma after every argument except the last: for {"a", "{\"x\":1}", ""} the list
                // reads 'a',{"x":1},''.
                if (i <= params.length - 1 - 1) {
                    paramsString.append(",");
                }
            }
            // The name becomes a quoted key, e.g. "onResume" gives
            // $$.EventListener["onResume"](...).
            callString = "javascript:$$.EventListener[" + JSONObject.quote(functionName) + "](" +
                    paramsString.toString() + ")";
        } else {
            callString = "javascript:$$.EventListener[" + JSONObject.quote(functionName) + "]()";
        }
        Logger.t(TAG).i("callJS:" + callString);
        Message messageCallJs = Message.obtain(handler);
        messageCallJs.what = BaseJsCallBack.HANDLER_WHAT_CALL_JS;
        messageCallJs.obj = callString;
        messageCallJs.sendToTarget();
    }
}
