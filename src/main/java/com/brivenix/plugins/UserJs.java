/*
 * Lets web pages query the session and start login flows, under the plugin name "NUser". Login
 * state comes from two sources: LoginService for the account, which getUserInfo, needLogin, logout
 * and reLogin use, and LoginSampleHelper for the IM session, which isLogin and isImLogin read.
 * Queries answer through the page's named callback as H5ResponseFactory responses. logout and
 * reLogin open LoginActivity on success and do not call the page back.
 */
package com.brivenix.plugins;

import com.google.gson.Gson;
import com.brivenix.common.utils.AppNavigator.ActivityStack;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.entity.UserInfo;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.fragment.web.WebFragment;

public class UserJs extends AbsBasePlugin {

    public final static String NAME = "NUser";
    private static final String TAG = UserJs.class.getSimpleName();

    public UserJs(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    /**
     * 获取登录用户信息，以JSON形式通过callback返回
     */
    public void getUserInfo(String callback) {
        UserInfo userInfo = LoginService.getInstance().getCurrentUser();

        String result;

        // A user object that exists but is empty is treated the same as no user.
        if (userInfo != null && !userInfo.isEmpty()) {
            // The user is serialized with Gson and returned as the success body.
            result = H5ResponseFactory.createSuccessH5Response(new Gson().toJson(userInfo));
        } else {
            result = H5ResponseFactory.createFailedH5Response("\u5f53\u524d\u6ca1\u6709\u7528\u6237\u4fe1\u606f");
        }

        callJS(callback, result);

    }

    //是否登录状态,h5的说法是：是否需要登录
    //H5Response body 为 true/false
    //先判断正在登录，之后再判断IM是否已经登录， 如果IM没有登陆的话需要重新登录IM
    public void isLogin(String callback) {
        boolean isLoggedIn = LoginSampleHelper.getInstance().isLoggedIn();
        String result;

        // A login already in progress takes precedence: the page gets a failure with "2" and
        // "false" before the IM state is checked.
        if (LoginSampleHelper.isLoggingIn) {
            result = H5ResponseFactory.createFailedH5Response("2", "false");
        } else {
            if (isLoggedIn) {
                result = H5ResponseFactory.createSuccessH5Response("true");
            } else {
                // When not logged in, this starts an IM login for the current account with no
                // completion listener and answers "false" at once, without waiting for that login.
                LoginSampleHelper.getInstance().login2(LoginService.getInstance().getCurrentUser(), null);
                result = H5ResponseFactory.createFailedH5Response("false");

            }
        }
        callJS(callback, result);
    }

    //是否有IM登录的用户，指的是IM是否登录了，跟isLogin 不一样
    public void isImLogin(String callback) {
        // Reports only the IM state and, unlike isLogin, never starts a login.
        String result = H5ResponseFactory.createSuccessH5Response(LoginSampleHelper.getInstance().isLoggedIn()?"true":"false");
        callJS(callback, result);
    }

    /**
     * 注销登录
     */
    public void logout() {
        LoginService.getInstance().logoutAndClear(new LoginService.Callback() {
            @Override
            public void onSuccess() {
                // 清除用户相关堆栈
                ActivityStack.getInstance().finishAll();
                LoginActivity.start(mActivity);
            }

            @Override
            public void onError(int code, String message) {
                // The failure stays on the current page, and the service message is appended to
                // the error.
                onJsError("logout", "\u9000\u51fa\u767b\u5f55\u5931\u8d25\uff0c" + message);
            }
        }, true);
    }


    /**
     * 跳转去登录
     */
    public void needLogin(String callback) {
        // Uses the account state from LoginService, not the IM state that isLogin reads.
        if (!LoginService.getInstance().isLoggedIn()) {
            // Only a WebFragment page can store the callback; for any other page type nothing
            // happens and the callback is never called.
            if (mWebPage instanceof WebFragment) {
                WebFragment webFragment = (WebFragment) mWebPage;
                LoginActivity.start(webFragment.getActivity());
                // The callback is stored on the fragment instead of being called now.
                webFragment.setLoginCallback(callback);
            }
        } else {
            // Already logged in, so the page gets an immediate success with a null body.
            callJS(callback, H5ResponseFactory.createSuccessH5Response(null));
        }
    }

    /**
     * Logs out through LoginService and, on success, opens LoginActivity with a true flag; neither
     * outcome calls the page back.
     */
    public void reLogin() {
        LoginService.getInstance().logout(new LoginService.Callback() {
            @Override
            public void onSuccess() {
                LoginActivity.start(mWebPage.getContainerActivity(), true);
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

}
