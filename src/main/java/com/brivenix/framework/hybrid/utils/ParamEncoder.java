package com.brivenix.framework.hybrid.utils;

import org.json.JSONArray;

public class ParamEncoder {

    private static final String PROTOCOL = "javascript:";

    private static final String JS_CALL_PREFIX = PROTOCOL + "HybridKit.invokeCallback(";
    private static final String JS_CALL_SUFFIX = ")";
    private static final String JS_PARAMETERS_SPILT = ",";
    private static final String CONSTANT_PARAM_2 = JS_PARAMETERS_SPILT + "true";

    public static String encodeJs(String callId, Object[] parametres) {
        String encodeJs = JS_CALL_PREFIX + callId + CONSTANT_PARAM_2 + JS_PARAMETERS_SPILT +
                toJsParamString(parametres) + JS_CALL_SUFFIX;
        return encodeJs;
    }

    public static String toJsParamString(Object[] parametres) {
        JSONArray jsonArray = new JSONArray();
        for (Object param : parametres) {
            jsonArray.put(param);
        }
        return jsonArray.toString();
    }

    public static String encodeJs(int appid, String callId, Object[] parametres) {
        String quotedCallId = "\"" + callId + "\"";
        String encodeJs = JS_CALL_PREFIX + quotedCallId + CONSTANT_PARAM_2 + JS_PARAMETERS_SPILT +
                toJsParamString(parametres) + JS_CALL_SUFFIX;
        return encodeJs;
    }
}
