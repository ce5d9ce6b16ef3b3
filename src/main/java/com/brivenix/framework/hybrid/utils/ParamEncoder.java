/*
 * Builds "javascript:" URLs that call HybridKit.invokeCallback with a call id, the literal true,
 * and the parameters serialized as a JSON array.
 */
package com.brivenix.framework.hybrid.utils;

import org.json.JSONArray;

public class ParamEncoder {

    private static final String PROTOCOL = "javascript:";

    private static final String JS_CALL_PREFIX = PROTOCOL + "HybridKit.invokeCallback(";
    private static final String JS_CALL_SUFFIX = ")";
    private static final String JS_PARAMETERS_SPLIT = ",";
    private static final String CONSTANT_PARAM_2 = JS_PARAMETERS_SPLIT + "true";

    /**
     * For example, callId "7" and parameters {"ok"} give
     * javascript:HybridKit.invokeCallback(7,true,["ok"]). The callId goes in as is, so it must
     * already be valid JavaScript.
     */
    public static String encodeJs(String callId, Object[] parameters) {
        String encodeJs = JS_CALL_PREFIX + callId + CONSTANT_PARAM_2 + JS_PARAMETERS_SPLIT +
                toJsParamString(parameters) + JS_CALL_SUFFIX;
        return encodeJs;
    }

    /**
     * JSONArray.put serializes each element, so strings are quoted and escaped in the output.
     */
    public static String toJsParamString(Object[] parameters) {
        JSONArray jsonArray = new JSONArray();
        for (Object param : parameters) {
            jsonArray.put(param);
        }
        return jsonArray.toString();
    }

    public static String encodeJs(int appid, String callId, Object[] parameters) {
        // Wraps the id in double quotes so the script receives it as a string, e.g. "7".
        String quotedCallId = "\"" + callId + "\"";
        String encodeJs = JS_CALL_PREFIX + quotedCallId + CONSTANT_PARAM_2 + JS_PARAMETERS_SPLIT +
                toJsParamString(parameters) + JS_CALL_SUFFIX;
        return encodeJs;
    }
}
