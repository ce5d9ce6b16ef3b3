/*
 * Extends LoginPresenter with a login-code request by SMS. The phone is checked, the code button's
 * wait starts, and LoginService is asked for a code of type "login". Login itself is inherited, as
 * are the view and service fields. Error replies arrive as text and are reduced to a message by
 * parseLoginError.
 */
package com.brivenix.presenter;

import android.text.TextUtils;

import com.brivenix.common.utils.AccountUtils;
import com.brivenix.presenter.contract.login.LoginContract;
import com.brivenix.services.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginPresenter extends LoginPresenter {

    public static final String LOGIN_TYPE = "login";

    public SmsLoginPresenter(LoginContract.View view, LoginService loginService) {
        super(view, loginService);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // Same effect as the parent's destroy; the service reference stays.
        view = null;
    }

    @Override
    public void getValidateCode(String phone) {
        // The parent's getValidateCode is empty, so this call has no effect.
        super.getValidateCode(phone);

        boolean hasError = false;

        // view is used unchecked here, so a call after destroy is not supported.
        view.clearError();

        if (TextUtils.isEmpty(phone) || !AccountUtils.isPhoneNumber(phone)) {
            view.setPhoneNumberError("请输入正确的手机号码");
            hasError = true;
        }

        if (!hasError) {
            view.startValidateBtnWait();
            sendLoginCode(phone);
        } else {
            // Progress is hidden on a bad phone number, although this method itself never shows
            // it.
            view.hideProgress();
        }
    }

    private void sendLoginCode(String phone) {
        loginService.requestValidateCode(phone, LOGIN_TYPE, new LoginService.Callback() {
            @Override
            public void onSuccess() {
                // Success only hides progress. That needs just a non-null view, while the error
                // path also needs an active view.
                if (null != view) {
                    view.hideProgress();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (null != view && view.isActive()) {
                    view.hideProgress();

                    String msg = parseLoginError(errorMessage);
                    if (!TextUtils.isEmpty(msg)) {
                        view.toast(msg);
                    }
                }
            }
        });
    }

    /**
     * 返回响应中的错误信息；无法解析时返回原文
     */
    private String parseLoginError(String response) {
        String result = null;
        try {
            JSONObject resObj = new JSONObject(response);
            String resCode = resObj.optString("ret");
            // This works like RegisterPresenter's parseErrorMessage. A ret of "0" gives null and
            // no toast; any other ret gives the msg field, or "" when msg is missing. Text that is
            // not JSON is shown unchanged.
            if ("0".equals(resCode)) {
                result = null;
            } else {
                result = resObj.optString("msg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = response;
        }

        return result;
    }
}
