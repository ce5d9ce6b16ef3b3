/*
 * Drives the landlord registration form and then the password-reset form through LoginSteps
 * against the test backend, checking that each refusal shows its exact toast and leaves the same
 * screen on top. The steps must run in order: choose a role, open registration, ask for an SMS
 * code, read that code back from the backend, then press the button with each password. After
 * going back to the login screen, the same code-then-password steps run on the reset form.
 */
package com.brivenix.presenter;

import android.view.View;

import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.login.FindPasswordActivity;
import com.brivenix.ui.activity.login.LoginSteps;
import com.brivenix.ui.activity.login.RegisterActivity;
import com.brivenix.ui.fragment.login.FindPasswordFragment;
import com.brivenix.ui.fragment.login.LoginFragment;
import com.brivenix.ui.fragment.login.RegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/**
 * Register and find password refused: a password outside the rule (before the backend), a phone
 * already registered, a reset for a phone never registered.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPresenterTest {

    @Test
    public void refusesAWeakPasswordAKnownPhoneAndAResetOfAnUnknownOne() throws Exception {
        // launch returns only once the login screen is on top, so the role dialog is already
        // showing for pickRole.
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        user.tap("注册");
        user.until(RegisterActivity.class);
        View form = user.form(RegisterFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "10000000003");
        user.click(form, R.id.tv_send_validate_code_request);
        // The code is sent in the background, so this polls until the backend holds one for this
        // phone under the "register" purpose; reading it any earlier would type null into the code
        // box.
        Backends.await(() -> user.backend.lastSmsCode("10000000003", "register") != null);
        LoginSteps.type(form, R.id.et_validate_code, user.backend.lastSmsCode("10000000003", "register"));
        // Seven characters including an underscore; the toast is compared by its whole text.
        LoginSteps.type(form, R.id.et_password, "abc_123");
        user.assertRefused(form, R.id.textView_register, "密码不符合要求，请重新输入");
        // Eight letters and digits pass the password rule, so the backend now answers, and
        // "10000000003" is already registered there.
        LoginSteps.type(form, R.id.et_password, "abc12345");
        user.assertRefused(form, R.id.textView_register, "该手机号已注册");
        // Closes the registration screen so the login screen's LoginFragment is on top again for
        // the next lookup.
        user.host.back();

        user.click(user.form(LoginFragment.class), R.id.textView_findPassword);
        user.until(FindPasswordActivity.class);
        form = user.form(FindPasswordFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "13900000009");
        user.click(form, R.id.tv_send_validate_code_request);
        // Reset codes are stored under the "forgetpassword" purpose, so the register code for
        // another phone cannot satisfy this wait.
        Backends.await(() -> user.backend.lastSmsCode("13900000009", "forgetpassword") != null);
        LoginSteps.type(form, R.id.et_validate_code, user.backend.lastSmsCode("13900000009", "forgetpassword"));
        LoginSteps.type(form, R.id.et_password, "fresh2024");
        user.assertRefused(form, R.id.textView_confirm, "该手机号未注册");
        // A refused registration and a refused reset both leave the login service without a user.
        assertFalse(LoginService.getInstance().isLoggedIn());
    }
}
