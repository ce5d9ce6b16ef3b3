/*
 * Checks the phone number and password typed on a login screen and, when both pass, hands them to
 * LoginService. The view is told of progress, of field errors, of failures (as a toast) and of
 * success (by navigating on). The constructor registers this presenter with the view. destroy
 * drops the view, so service callbacks that arrive later skip all UI work. The view and service
 * fields are public and are reused by SmsLoginPresenter.
 */
package com.brivenix.presenter;

import android.text.TextUtils;

import com.brivenix.common.utils.AccountUtils;
import com.brivenix.presenter.contract.login.LoginContract;
import com.brivenix.services.LoginService;

public class LoginPresenter implements LoginContract.Presenter {

    public LoginContract.View view;
    public LoginService loginService;

    @Override
    public void start() {

    }

    public LoginPresenter(LoginContract.View view, LoginService loginService) {
        this.view = view;
        this.loginService = loginService;
        // The presenter hands itself to the view before the constructor returns, so the view must
        // already be able to accept it.
        this.view.setPresenter(this);
    }

    @Override
    public void destroy() {
        // Only the view is released; loginService stays set.
        view = null;
    }


    @Override
    public void getValidateCode(String phone) {

    }

    @Override
    public void login(String phoneNumber, String password, String loginUrl, boolean isPasswordLogin) {
        // Once destroy has run, a login call does nothing.
        if (null != view) {
            view.showProgress();
            view.clearError();
            // Both checks run even when the first fails, so every bad field is marked at once. For
            // example, an empty password together with a bad phone number sets two errors and
            // skips doLogin.
            boolean hasError = false;

            // An empty password, or one that breaks the password rules, is refused here.
            if(TextUtils.isEmpty(password) || !AccountUtils.isValidPassword(password)) {
                view.setPasswordError("密码不符合要求，请重新输入");
                hasError = true;
            }

            if (TextUtils.isEmpty(phoneNumber) || !AccountUtils.isPhoneNumber(phoneNumber)) {
                view.setPhoneNumberError("请输入正确的手机号码");
                hasError = true;
            }

            if (!hasError) {
                doLogin(phoneNumber, password, loginUrl, isPasswordLogin);
            } else {
                // Progress was shown at the start, and doLogin will not run to hide it, so it is
                // hidden here when validation fails.
                view.hideProgress();
            }
        }
    }

    /**
     * loginUrl and isPasswordLogin pass through unchanged, and progress stays shown until one of
     * the callbacks hides it.
     */
    private void doLogin(String phoneNumber, String password, String loginUrl, final boolean isPasswordLogin) {

        loginService.login(phoneNumber, password, loginUrl, isPasswordLogin, new LoginService.Callback() {
            @Override
            public void onSuccess() {
                if (null != view && view.isActive()) {
                    view.hideProgress();
                    view.navigateToAreaActivity();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Progress is hidden whenever the view still exists, even if it is inactive, but
                // the toast needs an active view, and an empty message shows nothing.
                if (view != null) {
                    view.hideProgress();
                }
                if (view != null && view.isActive()) {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        view.toast(errorMessage);
                    }
                }
            }
        });
    }

}
