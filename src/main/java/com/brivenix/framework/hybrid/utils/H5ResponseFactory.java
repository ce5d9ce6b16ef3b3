package com.brivenix.framework.hybrid.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text a plugin answers a page's callback with: {"ret": 0 | code, "msg": "...", "data": ...},
 * the same envelope as the server's (ret 0 is success).
 */
public class H5ResponseFactory {

    /**
     * data may be a String, a JSONObject or a JSONArray; null gives an empty object.
     */
    public static String createSuccessH5Response(Object data) {
        return create(0, "success", data);
    }

    /**
     * msg may be a String or an exception, whose message is sent.
     */
    public static String createFailedH5Response(Object msg) {
        // A Throwable without a message makes msg null. JSONObject.put with null drops the key, so
        // such a response has no msg.
        return create(1, msg instanceof Throwable ? ((Throwable) msg).getMessage() : String.valueOf(msg), null);
    }

    public static String createFailedH5Response(String code, String msg) {
        // Here ret is a JSON string, "ret":"1001", while the other factories put the numbers 0 and
        // 1.
        return create(code, msg, null);
    }

    private static String create(Object ret, String msg, Object data) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", ret);
            response.put("msg", msg);
            // data is always present, so pages can read its fields without a null check.
            response.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response.toString();
    }
}
