/*
 * JavaScript bridge plugin, exposed as "NCommon", that lets pages write logs, record Umeng
 * analytics events, and upload custom events to a URL of their choosing. eventUpload parses the
 * page's JSON into EventInfo and nests the event under "data" beside the common hybrid params. It
 * then sends the result as a GET query or a POST form field. uploadCallback turns the outcome into
 * a success or failure response for the page callback.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.brivenix.common.utils.HybridCommonParams;
import com.brivenix.framework.basiclibrary.log.JLog;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.entity.methodparam.EventInfo;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.JsonCallback;
import com.brivenix.okhttp.utils.ResponseField;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJs extends AbsBasePlugin {
    private static final String TAG = CommonJs.class.getSimpleName();

    /**
     * Captured once from the web page at construction and used as the context for every
     * MobclickAgent call.
     */
    private Activity mActivity;
    private IWebPage webPage;
    public static final String NAME = "NCommon";
    /**
     * Form field name that carries the event JSON in POST uploads.
     */
    public static final String EVENT = "event";

    @Override
    public String getPluginName() {
        return NAME;
    }

    public CommonJs(IWebPage webPage) {
        super(webPage);
        this.webPage = webPage;
        mActivity = webPage.getContainerActivity();

    }

    /**
     * Passes the page's tag and message straight to JLog at info level.
     */
    public void log(String tag, String info) {
        JLog.i(tag, info);
    }


    /**
     * 友盟统计js方法
     * NCommon.MobclickAgent.onEvent(eventId);
     * NCommon.MobclickAgent.onEvent(eventId, eventLabel);
     * NCommon.MobclickAgent.onEvent(eventId, eventLabel, jsonData);
     *
     * @param eventId
     * @param eventLabel
     * @param jsonData
     */
    public void event(String eventId, String eventLabel, String jsonData) {
        try {
            Logger.t(TAG).i("埋点 eventId=" + eventId + ", eventLabel=" + eventLabel + ", jsonData=" + jsonData);
            // The argument combination picks the call. An empty eventId sends nothing. With no
            // label and no data, only the id is sent, e.g. ("share","","") becomes
            // onEvent(ctx,"share"). A label alone is sent with the id. With both, jsonData becomes
            // a map and the label is not passed. Data without a label sends nothing.
            if (!TextUtils.isEmpty(eventId)) {
                if (TextUtils.isEmpty(eventLabel) && TextUtils.isEmpty(jsonData)) {
                    MobclickAgent.onEvent(mActivity, eventId);
                } else {
                    if (!TextUtils.isEmpty(eventLabel) && TextUtils.isEmpty(jsonData)) {
                        MobclickAgent.onEvent(mActivity, eventId, eventLabel);
                    } else {
                        if (!TextUtils.isEmpty(eventLabel) && !TextUtils.isEmpty(jsonData)) {
                            //解析jsondata参数
                            JSONObject json = new JSONObject(jsonData);
                            Iterator<String> it = json.keys();
                            Map<String, String> map = new HashMap<String, String>();
                            while (it.hasNext()) {
                                String key = it.next();
                                // optString turns non-string values into text, so {"count":3}
                                // gives "3" and a nested object gives its JSON text.
                                map.put(key, json.optString(key));
                            }
                            MobclickAgent.onEvent(mActivity, eventId, map);
                        }
                    }
                }
            }
        } catch (JSONException e) {

            // Malformed jsonData is only logged and no event is recorded.
            e.printStackTrace();
        }

    }

    /**
     * 通用埋点方法
     * NCommon.eventUpload({"url":"http://10.10.10.10:8080/analysis/","requestMode":"get","event":{"battery":"50%","MAC":"XXXXXX"}})
     *
     * @param json
     */
    public void eventUpload(String json, final String cb) {
        EventInfo eventInfo = checkParamObjectFormat(json, EventInfo.class);
        String url = eventInfo.getUrl();

        String urlData = "";
        String eventData = "";
        try {
            //此json接口返回的数据作为url拼接的date是额外的参数的params
            JSONObject dataObject = HybridCommonParams.buildCommonParams();
            dataObject.put(ResponseField.DATA, eventInfo.getEvent());
            eventData = dataObject.toString();
            // The URL-encoded copy is used only in the GET query; POST sends the raw JSON as a
            // form field. If any step here throws, both strings stay empty and the request is
            // still sent.
            urlData = URLEncoder.encode(eventData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestMode = eventInfo.getRequestMode();
        // A missing mode means GET. Any other value besides GET, in any letter case, goes to POST,
        // so "post" and "put" both post.
        if (TextUtils.isEmpty(requestMode)) requestMode = "get";
        try {
            if (requestMode.toUpperCase().equals("GET")) {
                OkHttpUtils
                        .get()
                        .url(url + "?event=" + urlData)
                        .build()
                        .execute(uploadCallback(cb));
            } else {
                OkHttpUtils.post()
                        .url(url)
                        .addParams(EVENT, eventData)
                        .build()
                        .execute(uploadCallback(cb));
            }
        } catch (Exception e) {
            // Failures while building or starting the request are only logged, and the page
            // callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * Any error gives the page a failed response. Any parsed JSON response counts as success,
     * whatever it contains.
     */
    private JsonCallback uploadCallback(final String cb) {
        return new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callJS(cb, H5ResponseFactory.createFailedH5Response("上传失败"));
            }

            @Override
            public void onResponse(Call call, JSONObject json, int id) {
                callJS(cb, H5ResponseFactory.createSuccessH5Response("上传成功"));
            }
        };
    }
}
