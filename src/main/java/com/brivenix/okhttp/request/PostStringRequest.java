/*
 * Sends a text body with a POST. The constructor keeps the content and its media type,
 * buildRequestBody wraps them in an OkHttp body, and buildRequest puts that body on the inherited
 * builder.
 */
package com.brivenix.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of a text body (postString, and the JSON text of postJson).
 */
public class PostStringRequest extends OkHttpRequest {
    private String content;
    private MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp encodes the string with the media type's charset, or UTF-8 when it names none.
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
