/*
 * Posts the collected params as the body of a PostStringRequest with a UTF-8 JSON content type and
 * id 0.
 */
package com.brivenix.okhttp.builder;

import com.brivenix.okhttp.request.PostStringRequest;
import com.brivenix.okhttp.request.RequestCall;

import org.json.JSONObject;

import okhttp3.MediaType;

/**
 * POST of the params as one JSON object.
 */
public class PostJsonBuilder extends OkHttpRequestBuilder<PostJsonBuilder> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public RequestCall build() {
        // Every param value is a Java string, so every field of the posted object is a JSON
        // string.
        String content = new JSONObject(params).toString();
        return new PostStringRequest(url, tag, params, headers, content, MEDIA_TYPE_JSON, 0).build();
    }
}
