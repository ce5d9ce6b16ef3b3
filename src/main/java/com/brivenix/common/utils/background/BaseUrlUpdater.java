/*
 * Runnable that fetches a JSON document from a fixed remote address over HTTP. When the response
 * has a non-empty "url" field, the value is stored under the "url_baseUrl" configuration key
 * through JwnConfigMgr. onError does nothing, so the current base URL stays when the request fails
 * or the field is absent.
 */
package com.brivenix.common.utils.background;

import android.text.TextUtils;

import com.brivenix.app.BriveNix;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.JsonCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 描述:从远程配置更新基础url
 *
 */
public class BaseUrlUpdater implements Runnable{
    private static final String TAG = "UpdateBaseUrlWork";

    @Override
    public void run() {
        OkHttpUtils.get()
                .url("https://raw.githubusercontent.com/example-user/testapp/master/app.json")
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(Call call, Object response, int id) {
                        // The cast expects the callback's response object to be a JSONObject; any
                        // other type throws ClassCastException here.
                        applyBaseUrl(call,(JSONObject) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void applyBaseUrl(Call call, JSONObject response, int id) {
                        // optString returns an empty string when "url" is missing, which the
                        // isEmpty check treats as no update.
                        String url = response.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Logger.t(TAG).w("修改url_baseUrl为：" + url);
                            JwnConfigMgr.resetConfig(BriveNix.getInstance(), "url_baseUrl", url);
                        }
                    }
                });
    }
}
