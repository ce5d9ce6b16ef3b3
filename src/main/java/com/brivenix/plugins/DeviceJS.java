/*
 * JavaScript bridge plugin, exposed as "NDevice", that opens the system dialer or SMS composer
 * filled in with data from the page. The dial and SENDTO intents only open those screens, so the
 * user still places the call or sends the message.
 */
package com.brivenix.plugins;

import android.content.Intent;
import android.net.Uri;

import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceJS extends AbsBasePlugin {
    private static final String TAG = "DeviceJS";
    public static final String NAME = "NDevice";

    public DeviceJS(IWebPage webPage, IActResultHandler actResultHandler) {
        super(webPage, actResultHandler);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    /**
     * 调用系统拨号
     *
     * @param phoneNum
     */
    public void dial(String phoneNum) {
        // Returns early when checkParamsEmpty flags the number, so no dialer opens.
        if (checkParamsEmpty(phoneNum)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is used as given, e.g. "10086" becomes "tel:10086".
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        mActivity.startActivity(intent);
    }

    /**
     * 调用系统短信
     *
     * @param json
     */
    public void sendMessage(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" for missing keys, so a missing phoneNum opens the composer with
            // no recipient.
            String phoneNum = jsonObject.optString("phoneNum");
            String content = jsonObject.optString("content");
            Uri smsToUri = Uri.parse("smsto:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // The "sms_body" extra pre-fills the message text.
            intent.putExtra("sms_body", content);
            mActivity.startActivity(intent);
        } catch (JSONException e) {
            // Malformed JSON is logged and nothing is opened.
            e.printStackTrace();
        }
    }

}
