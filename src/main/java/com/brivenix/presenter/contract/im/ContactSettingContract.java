package com.brivenix.presenter.contract.im;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

/**
 * Contract for the IM contact settings screen.
 */
public interface ContactSettingContract {
    interface View extends BaseView<ContactSettingContract.Presenter> {
        void toastMessage(String message);

        void showHeadViewIcon(String userId);

        void contactShowName(String name);

        /**
         * The switch icons take int state values.
         */
        void replaceRemindSwitchIcon(int soundClose);

        void replaceBlackListSwitchIcon(int blackListOpen);
    }

    interface Presenter extends BasePresenter {
        void clearMsgRecord();

        void setMsgRecType();

        void changeBlackListState();
    }
}
