/*
 * Declares an instant-messaging pair: the presenter logs in and opens contacts, conversation
 * lists, single chats, service contact or tribe chats, while the view shows toasts and login
 * success.
 */
package com.brivenix.presenter.contract;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface IMDemoContract {
    interface View extends BaseView<Presenter> {
        void showProgress();

        void hideProgress();

        boolean isActive();

        void toastMsg(String msg);

        void onIMLoginSuccess();
    }

    interface Presenter extends BasePresenter {
        void login();
        void openContacts();
        void openConversationList();
        void openChatting(String uid);
        void openServiceContact();
        void openTribeChatting(long tribeId);
    }
}
