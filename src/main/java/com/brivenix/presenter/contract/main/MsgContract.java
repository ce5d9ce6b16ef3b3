/*
 * Pairs a view that shows progress, reports errors as text and exposes isActive with a presenter
 * that opens the conversation list, service contact or system messages.
 */
package com.brivenix.presenter.contract.main;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface MsgContract {
    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        boolean isActive();

        void onError(String msg);
    }

    interface Presenter extends BasePresenter {

        void openConversationList();

        void openServiceContact();

        void openSystemMsg();
    }
}
