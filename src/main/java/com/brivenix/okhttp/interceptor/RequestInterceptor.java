/*
 * Reads the app's version name once in the constructor and sets it, together with the given app
 * tag, as headers on every outgoing request.
 */
package com.brivenix.okhttp.interceptor;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers appTag and appVersion (the versionName) to every request.
 */
public class RequestInterceptor implements Interceptor {
    private String appTag;
    private String appVersion = "";

    public RequestInterceptor(String appTag, Context context) {
        this.appTag = appTag;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, appVersion stays the empty string.
            e.printStackTrace();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value of the same name already on the request instead of adding a
        // second one.
        Request request = chain.request().newBuilder()
                .header("appTag", appTag)
                .header("appVersion", appVersion)
                .build();
        return chain.proceed(request);
    }
}
