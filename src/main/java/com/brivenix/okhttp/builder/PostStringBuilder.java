/*
 * Builds a POST whose body is a caller-given string, sent as UTF-8 plain text through
 * PostStringRequest with id 0; params and headers are passed along too.
 */
package com.brivenix.okhttp.builder;

import com.brivenix.okhttp.request.PostStringRequest;
import com.brivenix.okhttp.request.RequestCall;

import okhttp3.MediaType;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    /**
     * 没有设置内容时发送空的请求体
     */
    private String content = "";

    public PostStringBuilder content(String content) {
        // Passing null here replaces the empty default.
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, MEDIA_TYPE_PLAIN, 0).build();
    }
}
