/*
 * Base of the request types. The constructor fills a shared Request.Builder with url, tag and
 * headers. Later, generateRequest asks the subclass for a body, passes it through wrapRequestBody
 * with the callback, and has the subclass finish the request. build only wraps this object in a
 * RequestCall.
 */
package com.brivenix.okhttp.request;

import com.brivenix.okhttp.callback.Callback;
import com.brivenix.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        builder.url(url).tag(tag);
        if (headers != null) {
            // Headers.of turns the map into the builder's whole header set.
            builder.headers(Headers.of(headers));
        }
    }

    protected abstract RequestBody buildRequestBody();

    /**
     * Hook for subclasses; this default returns the body unchanged and ignores the callback.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, final Callback callback) {
        return requestBody;
    }

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest(Callback callback) {
        RequestBody requestBody = buildRequestBody();
        return buildRequest(wrapRequestBody(requestBody, callback));
    }

    public int getId() {
        return id;
    }
}
