/*
 * Eager singleton for the Umeng push agent; configurePushCheck turns on the agent's
 * push-configuration check only when JwnConfigMgr reports a non-production environment and changes
 * nothing in production.
 */
package com.brivenix.features.push;

import android.content.Context;

import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;

public class PushManager {
    private static PushManager instance = new PushManager();
    private static final String TAG = "PushManager";

    public static PushManager getInstance() {
        return instance;
    }

    private PushManager() {
    }

    //配置友盟推送sdk
    public void configurePushCheck(Context context) {
        PushAgent mPushAgent;
        // The application context is taken from whatever Context is passed, so an Activity can be
        // passed as well.
        mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        //非生产环境，强制打开发送消息检查功能
        if (!JwnConfigMgr.isPrdEnv()) {
            Logger.t("PushManager").i("测试环境，开始检查配置");
            mPushAgent.setPushCheck(true);
        }
    }
}
