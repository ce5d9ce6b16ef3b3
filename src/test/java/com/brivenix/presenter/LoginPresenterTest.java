/*
 * Runs one login screen through LoginSteps. After the landlord role is picked, the password form
 * is submitted with a wrong password, an unregistered phone and a 7-digit number, each expecting
 * its refusal message. The pager then moves to the SMS-code form. There a code is requested, the
 * test waits until the backend holds one for the number, and a code sure to differ is typed. Last,
 * the login service must report no user.
 */
package com.brivenix.presenter;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.login.LoginSteps;
import com.brivenix.ui.fragment.login.LoginFragment;
import com.brivenix.ui.fragment.login.VerificationCodeLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/**
 * Password and SMS-code login refused: by the backend (wrong password, unknown phone, wrong code)
 * and before it (a number that is not 11 digits); the user stays on the login screen, logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @Test
    public void refusesAWrongPasswordAnUnknownPhoneAMalformedNumberAndAWrongCode() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        View form = user.form(LoginFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "10000000001");
        LoginSteps.type(form, R.id.et_password, "wrong999");
        user.assertRefused(form, R.id.textView_login, "密码错误");
        // The password field still holds wrong999; only the phone changes.
        LoginSteps.type(form, R.id.et_mobile, "13012345678");
        user.assertRefused(form, R.id.textView_login, "该手机号未注册");
        LoginSteps.type(form, R.id.et_mobile, "1000000");
        user.assertRefused(form, R.id.textView_login, "请输入正确的手机号码");

        ((ViewPager) user.host.top().findViewById(R.id.login_viewPager)).setCurrentItem(1);
        form = user.form(VerificationCodeLoginFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "10000000001");
        user.click(form, R.id.tv_send_validate_code_request);
        // The code request completes asynchronously, so the test waits for the backend's login
        // code for this number.
        Backends.await(() -> user.backend.lastSmsCode("10000000001", "login") != null);
        String sent = user.backend.lastSmsCode("10000000001", "login");
        // Whichever of 000000 and 111111 differs from the sent code is typed, so the code is
        // always wrong.
        LoginSteps.type(form, R.id.et_validate_code, sent.equals("000000") ? "111111" : "000000");
        user.assertRefused(form, R.id.textView_login, "验证码错误");
        assertFalse(LoginService.getInstance().isLoggedIn());
    }
}
