/*
 * Builds a GET call: params added through the base builder are appended to the url as query
 * parameters, then a GetRequest with id 0 is made.
 */
package com.brivenix.okhttp.builder;

import android.net.Uri;

import com.brivenix.okhttp.request.GetRequest;
import com.brivenix.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        // Without params, the url is used unchanged.
        if (params != null) {
            url = appendParams(url);
        }
        return new GetRequest(url, tag, params, headers, 0).build();
    }

    /**
     * 把参数拼接到url的查询串中
     */
    private String appendParams(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }
}
