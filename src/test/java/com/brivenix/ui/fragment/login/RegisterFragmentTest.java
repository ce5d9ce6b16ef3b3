/*
 * Runs registration from the login screen. The test taps the privacy row and checks the agreement
 * URL the web screen loaded, then goes back. It fills phone, the SMS code from the test backend
 * and a password. Registering must reach the area screen with a success toast, finish the earlier
 * login screen and store the new phone in the user database.
 */
package com.brivenix.ui.fragment.login;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.model.db.Controller;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.login.LoginSteps;
import com.brivenix.ui.activity.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @Test
    public void registersANewPhoneWithItsCodeAfterReadingTheAgreement() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        // Kept so the end of the test can check that registering finishes this login screen.
        Activity login = user.host.top();
        user.tap("注册");
        user.until(RegisterActivity.class);
        View form = user.form(RegisterFragment.class);

        user.click(form, R.id.relativeLayout_user_privacy);
        WebView page = LoginSteps.find(user.until(WebActivity.class).getWindow().getDecorView(), WebView.class);
        // Robolectric's WebView renders nothing, so the page is checked by the last URL the app
        // handed it.
        assertEquals("http://127.0.0.1:18088/jwn/user-privacy-agreement.html", shadowOf(page).getLastLoadedUrl());
        user.host.back();
        // The kept form stays valid only if back returns to this same registration screen.
        user.until(RegisterActivity.class);

        LoginSteps.type(form, R.id.et_mobile, "13900000001");
        user.click(form, R.id.tv_send_validate_code_request);
        // The code is looked up under the register purpose, so a code sent for another purpose
        // doesn't satisfy the wait.
        Backends.await(() -> user.backend.lastSmsCode("13900000001", "register") != null);
        LoginSteps.type(form, R.id.et_validate_code, user.backend.lastSmsCode("13900000001", "register"));
        LoginSteps.type(form, R.id.et_password, "abc12345");
        user.click(form, R.id.textView_register);

        user.until(AreaActivity.class);
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(login.isFinishing());
        assertEquals("13900000001", Controller.getInstance().getUserDB().get().getPhone());
    }
}
