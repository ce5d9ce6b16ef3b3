/*
 * Pairs a view and a presenter for signing in. The presenter requests a validate code and logs in
 * with a number, password and URL. The view answers with progress, field errors, a toast, the
 * code-button wait and navigation to the area activity.
 */
package com.brivenix.presenter.contract.login;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void showProgress();

        void hideProgress();

        void navigateToAreaActivity();

        void setPhoneNumberError(String e);

        void setPasswordError(String e);

        void clearError();

        void startValidateBtnWait();

        boolean isActive();

        void toast(String msg);
    }

    interface Presenter extends BasePresenter {

        void getValidateCode(String phoneNumber);

        /**
         * isPasswordLogin decides whether LoginService hashes the password before sending it.
         */
        void login(String phoneNumber, String password, String loginUrl, boolean isPasswordLogin);
    }
}
