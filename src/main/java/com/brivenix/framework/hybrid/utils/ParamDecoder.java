/*
 * Parses colon-separated bridge URLs into protocol, plugin, function and parameters, and turns a
 * JSON array of parameters into an Object array. Each part is URL-decoded after splitting, so an
 * encoded colon such as "%3A" stays inside its part.
 */
package com.brivenix.framework.hybrid.utils;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ParamDecoder {

    private static final String TAG = ParamDecoder.class.getName();
    public static String PROTOCOL_TYPE = "protocolType";

    public static String PLUGIN_NAME = "pluginName";

    public static String FUNCTION_NAME = "functionName";

    public static String PARAMETERS_SPLIT = ":";

    public static String PARAMETERS = "parameters";

    private static final String ENCODER_TYPE_UTF_8 = "utf-8";

    public static final String PROTOCOL = "JWN";

    /**
     * For example, "JWN:Device:getInfo:%5B1%5D" gives protocolType "JWN", pluginName "Device",
     * functionName "getInfo" and parameters "[1]". With fewer than three parts, or if decoding
     * fails, the map comes back empty. Only the first four parts are kept.
     */
    public static Map<String, String> decodeUrl(String url) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            String[] params = url.split(PARAMETERS_SPLIT);
            if (params.length >= 3) {
                try {
                    params = arrayUrlDecode(params);
                    map.put(PROTOCOL_TYPE, params[0]);
                    map.put(PLUGIN_NAME, params[1]);
                    map.put(FUNCTION_NAME, getFunctionName(params[2]));
                    if (params.length >= 4) {
                        map.put(PARAMETERS, params[3]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.t(TAG).d("URL decode failed!");
                }
            }
        }
        return map;
    }

    /**
     * Cuts the name at its first colon, which can appear only after decoding, e.g. "getInfo:x"
     * becomes "getInfo".
     */
    public static String getFunctionName(String functionName){
        System.out.println("getFunctionName--> " + functionName);
        int index = functionName.indexOf(':');
        if(index >= 0){
            functionName = functionName.substring(0, index);
        }
        return functionName;
    }

    /**
     * Invalid JSON gives an empty array. An element that cannot be read also turns the whole
     * result into an empty array.
     */
    public static Object[] parametersDecode(String jsonStr) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        Object[] objects = new Object[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                objects[i] = jsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                objects = new Object[0];
                break;
            }
        }
        return objects;
    }

    private static String[] arrayUrlDecode(String[] params) throws UnsupportedEncodingException {
        String[] targetStr = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            targetStr[i] = URLDecoder.decode(params[i], ENCODER_TYPE_UTF_8);
        }
        return targetStr;
    }


}
