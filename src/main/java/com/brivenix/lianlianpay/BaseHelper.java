package com.brivenix.lianlianpay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Order helpers of LianLian pay.
 */
public class BaseHelper {

    /**
     * The order's fields as a JSON object, in name order: what the server signs and the SDK pays.
     */
    public static JSONObject sortParam(PayOrder order) {
        JSONObject object = new JSONObject();
        try {
            // Keys arrive in name order from PayOrder's TreeMap.
            for (Map.Entry<String, String> field : order.getFields().entrySet()) {
                object.put(field.getKey(), field.getValue());
            }
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers handle no checked exception.
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
