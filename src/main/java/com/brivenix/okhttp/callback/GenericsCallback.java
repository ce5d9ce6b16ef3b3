package com.brivenix.okhttp.callback;

import android.text.TextUtils;

import com.brivenix.okhttp.utils.ResponseField;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Unwraps the {ret, msg, data} envelope: ret != 0 throws JwnResponseException, otherwise data is
 * turned into the given type (a String type gets the data text as it is).
 */
public abstract class GenericsCallback<T> extends Callback<T> {
    private Type mType;

    public GenericsCallback(Type type) {
        mType = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        if (TextUtils.isEmpty(body)) {
            throw new JwnResponseException(-1, "请求结果为空", null);
        }
        JSONObject jsonObject = new JSONObject(body);
        // A missing ret counts as -1, a failure, so a body without the envelope is rejected.
        int resCode = jsonObject.optInt(ResponseField.RET, -1);
        String msg = jsonObject.optString(ResponseField.MSG, "");
        // data is read as text, so an object stays JSON text for Gson, and a missing data gives
        // "".
        String data = jsonObject.optString(ResponseField.DATA, "");
        if (resCode != 0) {
            throw new JwnResponseException(resCode, msg, null);
        }
        // Only the exact String class skips Gson, so data "abc" comes back as abc.
        if (mType == String.class) {
            return (T) data;
        }
        return new Gson().fromJson(data, mType);
    }
}
