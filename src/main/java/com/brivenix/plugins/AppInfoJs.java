/*
 * JavaScript bridge plugin, exposed as "NApp", that gives web pages the app's version, the user's
 * chosen mode, and a way to open native role selection. Results go back through callJS to the
 * callback name the page passes in.
 */
package com.brivenix.plugins;

import android.text.TextUtils;

import com.brivenix.common.RoleSelectHelper;
import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.services.UserRole;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoJs extends AbsBasePlugin {


    public static final String NAME = "NApp";

    public AppInfoJs(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    /**
     * 获取版本信息
     */
    public void getVersionInfo(final String cb) {
        // The version is read from the container activity on each call. The callback receives a
        // JSON string with versionName and versionCode; if building the JSON throws, the callback
        // is never called.
        final String clientVersion = ApplicationUtil.getAppVersion(mWebPage.getContainerActivity());
        final int clientVersionCode = ApplicationUtil.getAppVersionCode(mWebPage.getContainerActivity());
        final JSONObject version = new JSONObject();
        try {
            version.put("versionName", clientVersion);
            version.put("versionCode", clientVersionCode);
            callJS(cb, version.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前使用模式
     *
     * @param cb
     */
    public void getMode(final String cb) {
        // getUserType runs on the shared thread pool, and callJS is called from that pool thread.
        // An empty type reports a page error plus a failed response; otherwise the type is wrapped
        // in a success response.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String info = UserRole.getInstance().getUserType();
                if (TextUtils.isEmpty(info)) {
                    onJsError("用户未选择过模式，请native检查逻辑");
                    callJS(cb, H5ResponseFactory.createFailedH5Response("用户未选择过使用模式"));
                } else {
                    callJS(cb, H5ResponseFactory.createSuccessH5Response(info));
                }
            }
        });
    }


    /**
     * 通知native进行当前身份选择
     *
     * @param mode
     */
    public void selectMode(final String mode) {
        // Opens native role selection through RoleSelectHelper, using the plugin's activity.
        RoleSelectHelper.showRoleSelect(mActivity, true);
    }

}
