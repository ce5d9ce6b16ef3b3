/*
 * Validates sign-up input, requests an SMS code and registers through LoginService, reporting
 * results on a RegisterContract view. register checks the password, code and phone together and
 * only then calls doRegister. doRegister disables the register button until a callback turns it
 * back on, and a success also posts BoolHolder(true) on the default EventBus before navigating.
 * getValidateCode checks the phone, starts the wait on the code button and asks for a code of type
 * "register". Failed code requests come back as text that parseErrorMessage reduces to a message.
 */
package com.brivenix.presenter;

import android.text.TextUtils;

import com.brivenix.common.utils.AccountUtils;
import com.brivenix.event.BoolHolder;
import com.brivenix.presenter.contract.login.RegisterContract;
import com.brivenix.services.LoginService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * This is the type passed to requestValidateCode; SmsLoginPresenter passes "login" to the same
     * call.
     */
    private static final String REGISTER_TYPE = "register";

    private RegisterContract.View view;
    private LoginService loginService;

    public RegisterPresenter(RegisterContract.View view, LoginService loginService) {
        this.view = view;
        this.loginService = loginService;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void register(String phoneNumber, String validateCode, String password) {
        if (view != null) {
            view.clearError();
            // All three checks run, so every bad field is marked at once. The code is only tested
            // for being non-empty, not for its format.
            boolean hasError = false;

            if (TextUtils.isEmpty(password) || !AccountUtils.isValidPassword(password)) {
                view.setPasswordError("密码不符合要求，请重新输入");
                hasError = true;
            }

            if (TextUtils.isEmpty(validateCode)) {
                view.setValidateCodeError("请输入正确的验证码");
                hasError = true;
            }

            if (TextUtils.isEmpty(phoneNumber) || !AccountUtils.isPhoneNumber(phoneNumber)) {
                view.setPhoneNumberError("请输入正确的手机号码");
                hasError = true;
            }

            if (!hasError) {
                doRegister(phoneNumber, validateCode, password);
            }
        }
    }

    private void doRegister(String phoneNumber, String validateCode, String password) {
        // The button is turned off before the request goes out. Each callback turns it back on
        // only if the view is still active.
        view.setRegisterBtnEnable(false);
        loginService.register(phoneNumber, validateCode, password, new LoginService.Callback() {
            @Override
            public void onSuccess() {
                if (null != view && view.isActive()) {
                    view.setRegisterBtnEnable(true);
                    view.toast("注册成功");
                    // Subscribers to BoolHolder on the default bus receive true before the view
                    // navigates away.
                    EventBus.getDefault().post(new BoolHolder(true));
                    view.navigateToAreaActivity();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (null != view && view.isActive()) {
                    view.setRegisterBtnEnable(true);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        view.toast(errorMessage);
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void getValidateCode(String phone) {
        // Unlike register, this method uses view without a null check, so it must be called before
        // destroy.
        boolean hasError = false;

        view.clearError();

        if (TextUtils.isEmpty(phone) || !AccountUtils.isPhoneNumber(phone)) {
            view.setPhoneNumberError("请输入正确的手机号码");
            hasError = true;
        }

        if (!hasError) {
            // The wait on the code button starts before the request, and neither callback here
            // stops it; a success does nothing further.
            view.startValidateBtnWait();
            sendValidateCode(phone);
        }
    }

    private void sendValidateCode(String phone) {
        loginService.requestValidateCode(phone, REGISTER_TYPE, new LoginService.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (null != view && view.isActive()) {
                    String msg = parseErrorMessage(errorMessage);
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
    private String parseErrorMessage(String response) {
        String result = null;
        try {
            JSONObject resObj = new JSONObject(response);
            String resCode = resObj.optString("ret");
            // Worked cases: {"ret":"0"} gives null, so no toast. {"ret":"5","msg":"x"} gives "x".
            // {"ret":"5"} gives "" through optString, which also shows nothing. Text that is not
            // JSON, such as "timeout", is returned as it is and toasted.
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
