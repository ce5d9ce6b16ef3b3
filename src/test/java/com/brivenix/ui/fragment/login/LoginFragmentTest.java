/*
 * Checks a landlord's password login: picking the role must set the role singleton. Tapping login
 * with the seeded phone and password must open the area screen flagged as coming from login, mark
 * the login service logged in and store the phone in the user database. The IM helper must then
 * log in too.
 */
package com.brivenix.ui.fragment.login;

import android.view.View;

import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.model.db.Controller;
import com.brivenix.services.LoginService;
import com.brivenix.services.UserRole;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.login.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void landlordLogsInByPasswordAndGoesOnToTheCityPicker() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        assertTrue(UserRole.getInstance().isLandlord());

        View form = user.form(LoginFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "10000000001");
        LoginSteps.type(form, R.id.et_password, "demo1234");
        user.click(form, R.id.textView_login);

        // The extra is read with default false, so an area screen started without the flag fails
        // here.
        assertTrue(user.until(AreaActivity.class).getIntent().getBooleanExtra("KEY_OPEN_FROM_LOGIN", false));
        assertTrue(LoginService.getInstance().isLoggedIn());
        assertEquals("10000000001", Controller.getInstance().getUserDB().get().getPhone());
        // Polled, not asserted at once, since the IM helper may finish logging in after the area
        // screen is already up.
        Backends.await(() -> LoginSampleHelper.getInstance().isLoggedIn());
    }
}
