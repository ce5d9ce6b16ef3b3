/*
 * Routing plugin exposed as NJump. open, assign, back, backToNative and openUrl pass straight to
 * JumpPluginImpl; gotoNative is replaced with its own logic. gotoNative parses the page JSON and
 * handles three cases: it opens the feedback screen for the name "feedback", blocks login-only
 * pages when no user is logged in, and otherwise looks the page up in ActivityRouter and launches
 * it by calling the activity class's static start method through reflection.
 */
package com.brivenix.plugins;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.FeedbackAPI;
import com.brivenix.common.ActivityRouter;
import com.brivenix.framework.hybrid.plugin.impl.JumpPluginImpl;
import com.brivenix.framework.hybrid.utils.joor.Reflect;
import com.brivenix.framework.hybrid.utils.joor.ReflectException;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.entity.methodparam.NativePageInfo;
import com.brivenix.services.LoginService;
import com.orhanobut.logger.Logger;

/**
 * 路由跳转插件
 */

public class JumpJs extends JumpPluginImpl {
    private static final String TAG = JumpJs.class.getSimpleName();

    public static final String NAME = "NJump";

    public JumpJs(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    // 重写父类的方法
    @Override
    public void open(String url, String param) {
        super.open(url, param);
    }

    // 重写父类的方法
    @Override
    public void assign(String url, String data) {
        super.assign(url, data);
    }

    // 重写父类的方法
    @Override
    public void back(String result) {
        super.back(result);
    }

    // 重写父类的方法
    @Override
    public void backToNative(String activityName, String data) {
        super.backToNative(activityName, data);
    }


    /**
     * 跳转到Native页面
     *
     * @param destPage        : natvie页面信息（JSON），包含页面名称，比如：AreaActivity
     * @param data            : 从Native页面返回时的回调
     */
    @Override
    public void gotoNative(final String destPage, final String data) {
        // A null result from checkParamObjectFormat ends the call with no JS error.
        NativePageInfo nativePageInfo = checkParamObjectFormat(destPage, NativePageInfo.class);
        if (nativePageInfo != null) {
            String pageName = nativePageInfo.getPageName();
            // The feedback case is checked before the login rule, so feedback opens without a
            // logged-in user.
            if ("feedback".equals(pageName)) {
                Intent intent = FeedbackAPI.getFeedbackActivityIntent();
                if (intent != null) {
                    mActivity.startActivity(intent);
                } else {
                    onJsError("意见反馈，存在异常，找不到Activity的intent");
                }
            } else if (ActivityRouter.getInstance().isLoginRequired(pageName)
                    && !LoginService.getInstance().isLoggedIn()) {
                onJsError("用户未登陆");
                // Besides the JS error, the user sees a long toast asking them to log in first.
                Toast.makeText(mWebPage.getContainerActivity(), "请先登录", Toast.LENGTH_LONG).show();
            } else {
                Class actCls = ActivityRouter.getInstance().getActivityClass(pageName);
                if (actCls == null) {
                    onJsError("nativePage对应的页面不存在：" + pageName);
                } else {
                    // data is passed in its toString form. Null data, or data whose string is
                    // empty, calls start(Activity); anything else calls start(Activity, String).
                    String dataStr = nativePageInfo.getData() == null ? "" : nativePageInfo.getData().toString();
                    try {
                        // reflection : call a <code>public static</code> method
                        if (TextUtils.isEmpty(dataStr)) {
                            Reflect.on(actCls).call("start", mActivity);
                        } else {
                            Reflect.on(actCls).call("start", mActivity, dataStr);
                        }

                        // The back callback is stored only after start returns without a
                        // ReflectException, so a failed launch does not replace it.
                        mWebPage.getWebInfo().setOnBackCallback(data);
                    } catch (ReflectException e) {
                        // ReflectException covers a start method with the expected arguments that
                        // is missing or fails; the failure is logged and reported to JS.
                        Logger.t(TAG).e("native启动页面失败，%s对应的Activity没有实现start方法", pageName);
                        onJsError("native启动页面失败，" + pageName + "对应的Native Activity没有实现start方法");
                    }
                }
            }
        }
    }

    // 重写父类的方法
    @Override
    public void openUrl(String pageName, String data) {
        super.openUrl(pageName, data);
    }
}
