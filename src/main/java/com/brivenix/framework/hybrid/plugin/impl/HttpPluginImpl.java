/*
 * Lets JavaScript make HTTP requests through OkHttp. request builds a GET, with the data merged
 * into the query string, or a POST, with the data as the body. It adds any JSON headers plus fixed
 * ones, tags the request with the onload and onerror callback names, and executes it with a single
 * StringCallback made in the constructor. That callback reads the tag to route the outcome: the
 * body goes to onload, and a WebViewErrorCode value goes to onerror.
 */
package com.brivenix.framework.hybrid.plugin.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.builder.OkHttpRequestBuilder;
import com.brivenix.okhttp.builder.PostStringBuilder;
import com.brivenix.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：OkHttp网络请求对外所有的接口，使用是调用request()方法
 *
 * @see #request(String, String, String, String, String, String)
 */
public class HttpPluginImpl extends AbsBasePlugin {
    public final static String NAME = "NNet";
    private static final String TAG = HttpPluginImpl.class.getSimpleName();

    /**
     * A single instance serves every request; routing relies wholly on each request's tag array
     * [onload, onerror].
     */
    private StringCallback myStringCallback;
    private BaseWebView mBaseWebView;

    @Override
    public String getPluginName() {
        return NAME;
    }

    public HttpPluginImpl(IWebPage webPage) {
        super(webPage);
        // Captured once, and used by the callback to reply to JS.
        mBaseWebView = webPage.getWebView();
        // request passes myStringCallback to execute, so it has to be created before any request
        // is made.
        setOnHttpFinishedCallback();
    }

    /**
     * 功能:Post或者Get请求执行的方法。同过request()方法统一请求。
     *
     * @param url      请求的Url地址
     * @param type     GET为get请求，其余为post请求
     * @param header   请求的头，对象为JSON,必须是X:Y的格式，可选
     * @param data     请求的数据，对象为JSON
     * @param onload   请求成功后的回调
     * @param onerror  请求失败后的回调
     */
    public void request(String url, String type, String header, String data,String onload,String onerror) {
        // A null or empty url stops the request; both checkParamsEmpty and the next line report
        // it.
        if (checkParamsEmpty(url)) {
            onJsError("请求的url为空，请检查");
            return;
        }
        OkHttpRequestBuilder okHttpRequestBuilder;
        // Compared case-insensitively, so "get" is a GET; any other value, including null or
        // "PUT", becomes a POST.
        if ("GET".equalsIgnoreCase(type)) {
            okHttpRequestBuilder = OkHttpUtils.get().url(computeGetJsonParams(url, data));
        } else {
            okHttpRequestBuilder = OkHttpUtils.postString();
            PostStringBuilder postStringBuilder = (PostStringBuilder) okHttpRequestBuilder;
            postStringBuilder.url(url);
            // Empty data leaves the POST body unset; otherwise the data string is sent as is.
            if (!TextUtils.isEmpty(data)) {
                postStringBuilder.content(data);
            }
        }
        try {
            // header must be a JSON object of string values; malformed JSON is only printed, and
            // the request goes on without the page's headers.
            if (!TextUtils.isEmpty(header)) {
                JSONObject headers = new JSONObject(header);
                int nLength = headers.length();
                Iterator<String> iterator= headers.keys();
                for (int i = 0; i < nLength; i++) {
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        okHttpRequestBuilder.addHeader(key, headers.getString(key));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag order matters: the response handler reads index 0 as onload and index 1 as
        // onerror.
        okHttpRequestBuilder
                .addHeader("connection", "keep-alive")
                .addHeader("Accept", "image/gif, image/jpeg, image/pjpeg, text/plain, image/pjpeg, application/json, " +
                        "application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, " +
                        "application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*")
                .addHeader("Accept-Language", "zh-CN")
                .addHeader("Charset", "UTF-8")
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("User-Agent", ApplicationUtil.getAppInfo())
                .tag(new String[]{onload, onerror}).build().execute(myStringCallback);
    }

    /**
     * 功能：计算Get请求的正确的url
     */
    private String computeGetJsonParams(@NonNull String url, String params) {
        // Example: "/api/list" with {"page":"2","size":"10"} gives "/api/list?page=2&size=10";
        // keys and values are appended without URL encoding.
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JSON that won't parse, or an object with no keys, is reported, and the url comes
            // back unchanged.
            if(jsonObject == null){
                onJsError("参数不是json对象:" + params);
            }else {
                StringBuilder builder = new StringBuilder(url);
                Iterator<String> keys = jsonObject.keys();

                if (keys == null || !keys.hasNext()) {
                    onJsError("参数没有key和value:" + params);
                } else {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.optString(key);
                        // The first pair uses "?" unless the url already has one; every later pair
                        // uses "&".
                        builder.append(builder.toString().contains("?") ? "&" : "?")
                                .append(key)
                                .append("=")
                                .append(value);
                    }
                    url = builder.toString();
                }
            }
        }
        return url;
    }

    /**
     * 功能：网络请求的回调函数
     */
    private void setOnHttpFinishedCallback() {
        // 注意这里是使用的自定义的StringCallback回调，没有使用okhttp自带的StringCallback
        myStringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.t(TAG).e(e.getMessage());
                String[] tag = (String[]) call.request().tag();
                // 执行网络请求后的回调
                if (mBaseWebView == null) {
                    Logger.t(TAG).e("onHttpFinish webView == null " + e);
                } else {
                    // The error code comes from the exception's text, for example an
                    // UnknownHostException gives "002"; onerror gets a null result along with that
                    // code.
                    mBaseWebView.callJS(tag[1], null, WebViewErrorCode.getWebViewCode(e.toString()));
                }
            }

            @Override
            public void onResponse(Call call, String s, int id) {
                String[] tag = (String[]) call.request().tag();
                // 执行网络请求后的回调
                if (mBaseWebView == null) {
                    Logger.t(TAG).e("onHttpFinish webView == null " + s);
                } else {
                    // The response body text goes to the onload callback as is.
                    mBaseWebView.callJS(tag[0], s);
                }
            }
        };
    }

}
