/*
 * Unwraps the server's response envelope with fields "ret", "msg" and "data". A zero "ret" has its
 * "data" field converted by Gson into the requested class; any other value is thrown as
 * JwnResponseException carrying ret and msg.
 */
package com.brivenix.common.utils.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivenix.okhttp.callback.IGenericsSerializator;
import com.brivenix.okhttp.callback.JwnResponseException;

import org.json.JSONObject;

/**
 * 描述:请求结果序列化器
 *
 */
public class ResultSerializer {
    private static final String TAG = "ResultUtil";

    /**
     * 请求结果序列化器
     */
    public static final IGenericsSerializator SERIALIZER = new IGenericsSerializator() {
        /**
         * 从response的字符串中将对象序列化
         * @param response
         * @param clazz
         * @param <T>
         * @return
         */
        @Override
        public <T> T transform(String response, Class<T> clazz) throws Exception {
            if (TextUtils.isEmpty(response)) {
                // A null or empty body fails with code -1 before any parsing.
                throw new JwnResponseException(-1, "请求结果为空", null);
            }
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-numeric "ret" defaults to -1, so an envelope without it counts as a
            // failure.
            int resCode = jsonObject.optInt("ret", -1);
            String msg = jsonObject.optString("msg", "");
            // data is read as a string: an object or array value becomes its JSON text, and a
            // missing one becomes "", for which Gson returns null.
            String data = jsonObject.optString("data","");
            if (resCode != 0) {
                //当resCode不等于0时，直接抛出异常，并以resCode、msg作为该异常的参数
                throw new JwnResponseException(resCode, msg, null);
            } else {
                //调用gson生成对象或数组实例
                Gson gson = new Gson();
                return gson.fromJson(data, clazz);
            }
        }
    };
}
