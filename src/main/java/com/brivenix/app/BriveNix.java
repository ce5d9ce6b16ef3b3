/*
 * Application entry point that checks which process it is running in. The main process does full
 * setup (config, analytics, channel id and push click handling), and every process registers for
 * push. A push click opens the pushed address in a web page when the app is alive. Otherwise it
 * sets isMessagePush and cold-starts through StartActivity. The static instance is assigned only
 * in the main process.
 */
package com.brivenix.app;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.brivenix.BuildInfo;
import com.brivenix.common.utils.AppUtils;
import com.brivenix.common.utils.AppNavigator.ActivityStack;
import com.brivenix.framework.basiclibrary.utils.FileUtil;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.main.StartActivity;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class BriveNix extends MultiDexApplication {

    private static final String TAG = "BriveNix";

    /**
     * Assigned in onCreate only in the main process, so it stays null in any other process.
     */
    private static BriveNix instance;

    private UmengNotificationClickHandler notificationClickHandler;
    /**
     * Set to true when a push click arrives while the app is not alive. Nothing in this class
     * resets it.
     */
    public static boolean isMessagePush = false;
    public String pushAddress;


    public static BriveNix getInstance() {
        return instance;
    }

    /**
     * 退出app
     */
    public final static void exitApp() {
        // Finishes every tracked activity and lets analytics record the kill before the process
        // ends.
        Logger.t(TAG).i("....exitApp()");
        ActivityStack.getInstance().finishAll();
        MobclickAgent.onKillProcess(getInstance());
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();

        /**
         * 子进程不做业务处理，只注册推送
         */
        if (!"com.brivenix".equals(AppUtils.getProcessName(this))) {
            registerUMPush();
            return;
        }

        // The push's custom payload is parsed as JSON, and its "address" field is the page to
        // open.
        notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                try {
                    JSONObject jsonObject = new JSONObject(uMessage.custom);
                    // Falls back to an empty address on missing key or when parsing throws.
                    pushAddress = jsonObject.optString("address", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    pushAddress = "";
                }
                // When the app is running, the page opens on top of the current activity.
                // Otherwise the start screen needs FLAG_ACTIVITY_NEW_TASK, because the handler's
                // context need not be an activity.
                if (LoginActivity.isAppAlive) {
                    WebActivity.startWeb(ActivityStack.getInstance().getCurrentActivity(), pushAddress, "jwn", "");
                } else {
                    isMessagePush = true;
                    Intent intent = new Intent(context, StartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        };

        // Must be assigned before saveChannelId below, which receives getInstance().
        instance = this;
        //初始化配置参数
        JwnConfigMgr.init(this);
        /**
         * 关闭Activity自动页面统计
         */
        MobclickAgent.openActivityDurationTrack(false);
        /**
         * Umeng debug
         */
        MobclickAgent.setDebugMode(true);
        FileUtil.saveChannelId(getInstance());
        registerUMPush();
    }

    private void registerUMPush() {
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        // Null outside the main process, so the click handler is only attached in the main
        // process.
        if (notificationClickHandler != null) {
            mPushAgent.setNotificationClickHandler(notificationClickHandler);
        }
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.setDebugMode(BuildInfo.DEBUG);
        // Registration runs on a pool thread instead of the caller's thread. Both callbacks are
        // empty, so the device token is not kept.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
            }
        });
    }

}
