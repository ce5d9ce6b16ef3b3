/*
 * Builds a JSONObject holding one key/value pair. If put throws JSONException, the stack trace is
 * printed and the object comes back empty.
 */
package com.brivenix.common.utils;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject createJsonObject(@NonNull String key, @NonNull String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
