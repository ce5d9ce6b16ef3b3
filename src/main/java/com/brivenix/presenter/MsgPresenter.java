/*
 * Routes the actions of a message tab: opening the conversation list, opening a chat with a fixed
 * service contact through the IM kit held by LoginSampleHelper, or opening system messages, which
 * only reports an error. When the view is inactive, or the IM user is not logged in (checked for
 * the service chat only), the view gets an error instead.
 */
package com.brivenix.presenter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.activity.ConversationActivity;
import com.brivenix.presenter.contract.main.MsgContract;

public class MsgPresenter implements MsgContract.Presenter {
    private MsgContract.View view;
    private Activity activity;

    public MsgPresenter(MsgContract.View view,Activity activity) {
        this.view = view;
        this.activity = activity;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void openConversationList() {
        // view is used without a null check, so these methods must be called before destroy.
        if(view.isActive()) {
            ConversationActivity.start(activity);
        } else {
            view.onError("请先登录");
        }
    }

    @Override
    public void openServiceContact() {
        if(view.isActive() && LoginSampleHelper.getInstance().isLoggedIn()) {
            // The contact id and the number 0 go to the IM kit, which builds the chat Intent; that
            // Intent is then launched from the stored activity.
            EServiceContact eServiceContact = new EServiceContact("jwn_kefu",0);
            Intent intent = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(eServiceContact);
            activity.startActivity(intent);
        } else {
            view.onError("请先登录");
        }
    }

    @Override
    public void openSystemMsg() {
        view.onError("暂未实现打开系统消息");
    }
}
