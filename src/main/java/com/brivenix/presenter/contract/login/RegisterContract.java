/*
 * Pairs a view and a presenter for signing up with a phone number, validate code and password. The
 * view gets per-field errors including the code, progress, toasts, the code-button wait,
 * register-button enabling and navigation to the area activity.
 */
package com.brivenix.presenter.contract.login;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface RegisterContract {

    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        void navigateToAreaActivity();

        void setValidateCodeError(String e);

        void setPhoneNumberError(String e);

        void setPasswordError(String e);

        void clearError();

        void startValidateBtnWait();

        void setRegisterBtnEnable(boolean enable);

        boolean isActive();

        void toast(String msg);
    }

    interface Presenter extends BasePresenter {

        void getValidateCode(String phoneNumber);

        void register(String phoneNumber, String validateCode, String password);
    }
}
