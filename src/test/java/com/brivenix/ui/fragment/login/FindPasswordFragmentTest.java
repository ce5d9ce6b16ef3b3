/*
 * Runs the forgotten-password flow under Robolectric. An account is set up with one password and
 * the landlord role is picked. The test then fills the find-password form with the phone, the SMS
 * code read back from the test backend and a new password. After confirming, the app must return
 * to login with a success toast, refuse the old password there, and accept the new one into the
 * area screen.
 */
package com.brivenix.ui.fragment.login;

import android.view.View;

import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.login.FindPasswordActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.login.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordFragmentTest {

    @Test
    public void setsANewPasswordWithTheCodeAndTheNextLoginTakesOnlyIt() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.registeredElsewhere("13900000002", "first2024");
        user.pickRole(R.id.rl_landlord);
        user.click(user.form(LoginFragment.class), R.id.textView_findPassword);
        user.until(FindPasswordActivity.class);
        View form = user.form(FindPasswordFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "13900000002");
        user.click(form, R.id.tv_send_validate_code_request);
        // Polls until the backend holds a code for this phone and the forgetpassword purpose, so
        // the next line never types null.
        Backends.await(() -> user.backend.lastSmsCode("13900000002", "forgetpassword") != null);
        LoginSteps.type(form, R.id.et_validate_code, user.backend.lastSmsCode("13900000002", "forgetpassword"));
        LoginSteps.type(form, R.id.et_password, "fresh2024");
        user.click(form, R.id.textView_confirm);

        user.until(LoginActivity.class);
        assertTrue(ShadowToast.showedToast("设置新密码成功,请重新登录"));
        form = user.form(LoginFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "13900000002");
        LoginSteps.type(form, R.id.et_password, "first2024");
        // The old password must now be refused with the wrong-password message, so the reset
        // replaced it instead of adding a second valid one.
        user.assertRefused(form, R.id.textView_login, "密码错误");
        LoginSteps.type(form, R.id.et_password, "fresh2024");
        user.click(form, R.id.textView_login);
        user.until(AreaActivity.class);
    }
}
