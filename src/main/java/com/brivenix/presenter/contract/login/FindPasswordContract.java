/*
 * Pairs a view and a presenter for resetting a password. The presenter asks for a validate code
 * for a phone number and then submits the number, code and new password. Results come back through
 * the view's per-field error setters, progress, toast, confirm-button enabling and navigation to
 * login.
 */
package com.brivenix.presenter.contract.login;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface FindPasswordContract {

    interface View extends BaseView<Presenter> {

        void hideProgress();

        void setValidateCodeError(String e);

        void setPhoneNumberError(String e);

        void setPasswordError(String e);

        void clearError();

        void navigateToLoginActivity();

        void showProgress(String msg);

        void startValidateBtnWait();

        void setConfirmBtnEnable(boolean enable);

        boolean isActive();

        void toast(String msg);
    }

    interface Presenter extends BasePresenter {

        void getValidateCode(String phoneNumber);

        void findPassword(String phoneNumber, String validateCode, String password);

    }
}
