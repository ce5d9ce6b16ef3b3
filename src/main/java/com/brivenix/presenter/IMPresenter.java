/*
 * Lets a view log in to IM and open the IM kit's screens, working for either an Activity or a
 * Fragment. login checks in order that IM is not yet logged in, that IM login info exists and that
 * the app user is logged in, then shows progress and logs in with the current user. Each open
 * method requires an IM login and starts the kit's Activity only in activity mode; in fragment
 * mode it does nothing after that check. destroy clears only the Activity, so login callbacks rely
 * on the view's isActive check to skip a closed screen.
 */
package com.brivenix.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.activity.IMContactsActivity;
import com.brivenix.presenter.contract.IMDemoContract;
import com.brivenix.services.LoginService;
import com.orhanobut.logger.Logger;

public class IMPresenter implements IMDemoContract.Presenter {
    private static final String TAG = "IMPresenter";

    private IMDemoContract.View view;
    private Activity activity;
    private Fragment fragment;
    /**
     * Chosen by the constructor used; only activity mode launches screens.
     */
    private boolean isActivityMode = true;

    /**
     * activity模式构造函数
     * @param view
     * @param activity
     */
    public IMPresenter(IMDemoContract.View view, Activity activity) {
        this.isActivityMode = true;
        this.view = view;
        this.activity = activity;
        this.view.setPresenter(this);
    }

    /**
     * fragment模式构造函数
     * @param view
     * @param fragment
     */
    public IMPresenter(IMDemoContract.View view, Fragment fragment) {
        this.isActivityMode = false;
        this.view = view;
        this.fragment = fragment;
        this.view.setPresenter(this);
    }

    @Override
    public void login() {
        //如果已经登录IM成功
        if (LoginSampleHelper.getInstance().isLoggedIn()) {
            view.toastMsg("IM已登录，不用再次登录");
            return;
        }

        //如果没有IM信息
        if (LoginSampleHelper.getInstance().getImLoginInfo() == null) {
            view.toastMsg("无IM用户信息，请先获取IM用户信息");
            return;
        }

        //如果APP还未登录
        if (!LoginService.getInstance().isLoggedIn()) {
            view.toastMsg("用户未登录，请先登录");
            return;
        }

        //登录 IM
        view.showProgress();
        // The login uses the app's current user, which the check above ensures is logged in.
        LoginSampleHelper.getInstance().login2(LoginService.getInstance().getCurrentUser(), new LoginSampleHelper.Callback() {
            @Override
            public void onSuccess() {
                if (view != null && view.isActive()) {
                    view.hideProgress();
                    if (view != null && view.isActive()) {
                        view.onIMLoginSuccess();
                    }
                }
            }

            @Override
            public void onError(int errCode, final String description) {
                if (view != null && view.isActive()) {
                    view.hideProgress();
                    // The error is logged only while the view is still active.
                    Logger.t(TAG).e("IM 登录失败。code:%s，错误信息:%s", errCode, description);
                    if (view != null && view.isActive()) {
                        view.toastMsg("IM 登录失败" + description);
                    }
                }
            }
        });
    }

    @Override
    public void openConversationList() {
        //检查IM是否已登录
        if (!LoginSampleHelper.getInstance().isLoggedIn()) {
            view.toastMsg("IM未登录，请先登录");
            return;
        }

        // In fragment mode the stored fragment is never used here, so nothing opens.
        if (isActivityMode) {
            Intent intent = LoginSampleHelper.getInstance().getIMKit().getConversationActivityIntent();
            activity.startActivity(intent);
        }
    }

    @Override
    public void openChatting(String targetId) {
        //检查IM是否已登录
        if (!LoginSampleHelper.getInstance().isLoggedIn()) {
            view.toastMsg("IM未登录，请先登录");
            return;
        }

        // Chats always use the helper's fixed app key.
        String appKey = LoginSampleHelper.APP_KEY;
        if (isActivityMode) {
            Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(targetId, appKey);
            activity.startActivity(intent);
        }
    }

    @Override
    public void openTribeChatting(long tribeId) {
        //检查IM是否已登录
        if (!LoginSampleHelper.getInstance().isLoggedIn()) {
            view.toastMsg("IM未登录，请先登录");
            return;
        }

        if (isActivityMode) {
            Intent intent = LoginSampleHelper.getInstance().getIMKit().getTribeChattingActivityIntent(tribeId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void openServiceContact() {
        //检查IM是否已登录
        if (!LoginSampleHelper.getInstance().isLoggedIn()) {
            view.toastMsg("IM未登录，请先登录");
            return;
        }

        if (isActivityMode) {
            // Customer service is opened through a fixed service contact id rather than a user id.
            EServiceContact eServiceContact = new EServiceContact("jwn_kefu", 0);
            Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(eServiceContact);
            activity.startActivity(intent);
        }
    }

    @Override
    public void openContacts() {
        //检查IM是否已登录
        if (!LoginSampleHelper.getInstance().isLoggedIn()) {
            view.toastMsg("IM未登录，请先登录");
            return;
        }

        if (isActivityMode) {
            // Contacts open in this app's own IMContactsActivity instead of an IM kit intent.
            IMContactsActivity.start(activity);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // The view and fragment stay referenced after destroy.
        activity = null;
    }
}
