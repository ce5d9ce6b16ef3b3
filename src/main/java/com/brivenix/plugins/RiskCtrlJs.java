/*
 * Gives the web page handwritten signature capture and per-field hashing under the plugin name
 * NRiskCtrl. openSignature starts WritePadActivity with request code 1122 and registers a one-shot
 * processor on that same code. On success, a pool thread decodes the saved image and encodes it as
 * base64 before calling back. sha256 runs on the caller's thread and answers through callJS in one
 * step.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brivenix.common.utils.BitmapUtils;
import com.brivenix.framework.basiclibrary.utils.SHA;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.ui.activity.WritePadActivity;
import com.brivenix.ui.fragment.web.WebFragment;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskCtrlJs extends AbsBasePlugin {
    public static final String NAME = "NRiskCtrl";   // 名称自定义，js端调用名称一致
    private static final String TAG = RiskCtrlJs.class.getSimpleName();

    private final Activity mActivity;

    public RiskCtrlJs(IWebPage page, IActResultHandler callback) {
        super(page, callback);
        mActivity = mWebPage.getContainerActivity();
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    public void openSignature(String jsonString, final String callback) {
        // Nothing is launched when checkParamsEmpty(callback) returns true. jsonString is not
        // read.
        if (checkParamsEmpty(callback)) {
            return;
        }

        //第一步，打开手写签名
        WritePadActivity.startForResult((WebFragment) mWebPage, 1122);

        // The literal 1122 must match the code passed to startForResult above, or the result never
        // reaches this processor.
        mActResultHandler.registerActivityResultProcessor(1122, new IActResultHandler.ActivityResultProcessor() {
            @Override
            public void processResult(int requestCode, int resultCode, Intent data) {
                // Success needs RESULT_OK and the "sign_bitmap_data" extra, which carries a saved
                // file path rather than image bytes.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("sign_bitmap_data")) {
                    final String savePath = data.getStringExtra("sign_bitmap_data");
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {

                            //第二步，将图片转为base64图片
                            if (TextUtils.isEmpty(savePath) || !new File(savePath).exists()) {
                                // A missing path or missing file and an undecodable file produce
                                // two different failure messages.
                                callJS(callback, H5ResponseFactory.createFailedH5Response("签名图片不存在"));
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                                if (bitmap == null) {
                                    callJS(callback, H5ResponseFactory.createFailedH5Response("签名结果为空"));
                                    return;
                                }

                                // A JSONException while filling the object is only printed, and
                                // the success response is still sent with whatever fields were
                                // set.
                                JSONObject resultJSON = new JSONObject();
                                try {
                                    resultJSON.put("imageData", BitmapUtils.toBase64DataUri(bitmap));
                                    resultJSON.put("imageLocalPath", savePath);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callJS(callback, H5ResponseFactory.createSuccessH5Response(resultJSON));
                                // The bitmap is recycled only after the base64 string has been
                                // built and sent.
                                bitmap.recycle();
                            }
                        }
                    });
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callJS(callback, H5ResponseFactory.createFailedH5Response("签名取消"));
                } else {
                    callJS(callback, H5ResponseFactory.createFailedH5Response("签名失败"));
                }
                // Unregistering happens as soon as the task is queued, not when it finishes; the
                // queued task uses only savePath and callback.
                mActResultHandler.unRegisterActivityResultProcessor(requestCode);
            }
        });
    }

    /**
     * 将参数sha256加密
     *
     * @param params   json格式参数
     * @param callback 回调函数
     */
    public void sha256(String params, String callback) {
        // Each top-level key keeps its name while its string value is replaced by SHA.SHA256 of
        // that value, e.g. {"id":"abc"} becomes {"id": SHA.SHA256("abc")}. Params that are not a
        // JSON object throw JSONException, which produces the failure response instead.
        JSONObject object = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                object.put(key, SHA.SHA256(value));
            }

            callJS(callback, H5ResponseFactory.createSuccessH5Response(object));
        } catch (JSONException e) {
            e.printStackTrace();
            callJS(callback, H5ResponseFactory.createFailedH5Response("加密失败"));
        }
    }
}
