/*
 * Result contract of a request: parseNetworkResponse turns the response into the T that onResponse
 * receives, and onError takes a failure's call and exception.
 */
package com.brivenix.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /**
     * 上传或下载进度
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * 在请求线程中解析响应
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Call call, T response, int id);
}
