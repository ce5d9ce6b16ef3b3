/*
 * Logs each request's method, url and headers before passing it on; with showResponse, it also
 * logs the status code and url.
 */
package com.brivenix.okhttp.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and, when showResponse is set, its response with a text body.
 */
public class LoggerInterceptor implements Interceptor {
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private String tag;
    private boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "request: " + request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        if (showResponse) {
            Log.d(tag, "response: " + response.code() + " " + request.url());
            MediaType mediaType = response.body().contentType();
            if (mediaType != null && ("text".equals(mediaType.type()) || mediaType.subtype().contains("json"))) {
                // peekBody copies up to MAX_LOGGED_BODY bytes without consuming the body, so the
                // callbacks downstream still read the full response.
                Log.d(tag, "body: " + response.peekBody(MAX_LOGGED_BODY).string());
            }
        }
        return response;
    }
}
