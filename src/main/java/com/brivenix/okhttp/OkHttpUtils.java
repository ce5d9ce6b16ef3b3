/*
 * Keeps one process-wide OkHttpClient behind a lazily created singleton and hands out fresh
 * request builders for GET, form POST, plain-text POST and JSON POST. getInstance passes null to
 * initClient, so if it runs before any initClient call, a default OkHttpClient is fixed for good.
 * getDelivery exposes the platform's callback executor. cancelTag walks the client's dispatcher,
 * first its queued calls and then its running ones.
 */
package com.brivenix.okhttp;

import com.brivenix.okhttp.builder.GetBuilder;
import com.brivenix.okhttp.builder.PostFormBuilder;
import com.brivenix.okhttp.builder.PostJsonBuilder;
import com.brivenix.okhttp.builder.PostStringBuilder;
import com.brivenix.okhttp.utils.Platform;

import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /**
     * volatile, so the unsynchronized first null check in initClient sees a fully built instance
     * once another thread has published it.
     */
    private volatile static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Platform mPlatform;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
        mPlatform = Platform.get();
    }

    /**
     * 只有第一次调用时的client生效
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Executor getDelivery() {
        return mPlatform.defaultCallbackExecutor();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }

    /**
     * 取消tag相同的排队中和进行中的请求
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            // tag must be non-null, since equals is called on it.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
