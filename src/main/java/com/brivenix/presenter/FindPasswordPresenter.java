/*
 * Validates the reset-password form and asks LoginService to send a verification code or to set
 * the new password. findPassword checks all three fields, reports each error to the view, and
 * calls resetPassword only when every check passed. getValidateCode checks the phone, starts the
 * button wait, and requests a code tagged "forgetpassword"; only failures of that request reach
 * the view, after parseErrorMessage pulls the server's message out of the JSON body.
 */
package com.brivenix.presenter;

import android.text.TextUtils;

import com.brivenix.common.utils.AccountUtils;
import com.brivenix.presenter.contract.login.FindPasswordContract;
import com.brivenix.services.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordPresenter implements FindPasswordContract.Presenter {

    private FindPasswordContract.View view;
    private LoginService loginService;

    /**
     * Sent with the code request to mark it as a password-reset code.
     */
    public static final String FORGET_PASSWORD_TYPE = "forgetpassword";


    public FindPasswordPresenter(FindPasswordContract.View view, LoginService loginService) {
        this.view = view;
        this.view.setPresenter(this);
        this.loginService = loginService;
    }

    @Override
    public void findPassword(String phone, String validateCode, String password) {
        if (view != null) {
            // Errors are cleared first, and every check below runs, so all invalid fields show
            // their messages at once.
            view.clearError();

            boolean hasError = false;
            if (TextUtils.isEmpty(password) || !AccountUtils.isValidPassword(password)) {
                hasError = true;
                view.setPasswordError("密码不符合要求，请重新输入");
            }
            if (TextUtils.isEmpty(validateCode)) {
                hasError = true;
                view.setValidateCodeError("请输入正确的验证码");
            }
            if (TextUtils.isEmpty(phone) || !AccountUtils.isPhoneNumber(phone)) {
                hasError = true;
                view.setPhoneNumberError("请输入正确的手机号码");
            }

            if (!hasError) {
                resetPassword(phone, validateCode, password);
            }
        }
    }


    private void resetPassword(String phone, String validateCode, String password) {
        // Disabled to block repeat submits; it is re-enabled only when the request fails, since
        // success leaves for the login screen.
        view.setConfirmBtnEnable(false);

        loginService.resetPassword(phone, validateCode, password, new LoginService.Callback() {
            @Override
            public void onSuccess() {
                if (view != null && view.isActive()) {
                    view.toast("设置新密码成功,请重新登录");
                    view.navigateToLoginActivity();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view != null && view.isActive()) {
                    view.setConfirmBtnEnable(true);

                    if (!TextUtils.isEmpty(message)) {
                        view.toast(message);
                    }
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        view = null;
        loginService = null;
    }

    @Override
    public void getValidateCode(String phone) {
        view.clearError();

        boolean hasError = false;
        if (TextUtils.isEmpty(phone) || !AccountUtils.isPhoneNumber(phone)) {
            hasError = true;
            view.setPhoneNumberError("请输入正确的手机号码");
        }

        if (!hasError) {
            // The wait starts before the request is sent and is not cancelled when the request
            // fails.
            view.startValidateBtnWait();
            sendValidateCode(phone);
        }
    }

    private void sendValidateCode(String phone) {
        loginService.requestValidateCode(phone, FORGET_PASSWORD_TYPE, new LoginService.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String message) {
                if (view != null && view.isActive()) {
                    String errorMsg = parseErrorMessage(message);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        view.toast(errorMsg);
                    }
                }
            }
        });
    }


    /**
     * Parses the error body as JSON: a ret other than "0" returns its msg, and ret "0" returns
     * null so nothing is shown. For example {"ret":"1","msg":"x"} gives "x"; a missing ret also
     * counts as failure. A body that is not JSON is returned unchanged.
     */
    private String parseErrorMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String ret = jsonObject.optString("ret");
            if (!"0".equals(ret)) {
                message = jsonObject.optString("msg");
            } else {
                message = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
