package com.brivenix.okhttp.callback;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the body as a JSONObject, without checking ret. Subclasses override either
 * onResponse(Call, JSONObject, int) or onResponse(Call, Object, int).
 */
public abstract class JsonCallback extends Callback<Object> {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return new JSONObject(response.body().string());
    }

    @Override
    public void onResponse(Call call, Object response, int id) {
        // The cast holds because parseNetworkResponse returns only a JSONObject. A body that is
        // not an object fails while parsing, not here.
        onResponse(call, (JSONObject) response, id);
    }

    public void onResponse(Call call, JSONObject response, int id) {
    }
}
