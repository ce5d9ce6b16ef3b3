/*
 * Declares a contact settings pair: the presenter clears message records, sets the message receive
 * type and toggles the blacklist state, while the view shows toasts, the head icon from a URL, the
 * contact's name and the two switch icons.
 */
package com.brivenix.presenter.contract.im;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface ContactSettingContract {
    interface View extends BaseView<ContactSettingContract.Presenter> {
        void toastMessage(String message);

        void showHeadViewIcon(String url);

        void contactShowName(String name);

        /**
         * The switch icons take drawable resource ids.
         */
        void replaceRemindSwitchIcon(int resId);

        void replaceBlackListSwitchIcon(int resId);
    }

    interface Presenter extends BasePresenter {
        void clearMsgRecord();

        void setMsgRecType();

        void changeBlackListState();
    }
}
