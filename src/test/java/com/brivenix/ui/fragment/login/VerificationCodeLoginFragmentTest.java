/*
 * Logs in with an SMS code instead of a password. The test switches the login pager to its second
 * page and requests a code for the phone. It waits until the test backend holds it, types it and
 * taps login. It then expects the area screen and this phone as the login service's current user.
 */
package com.brivenix.ui.fragment.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.login.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeLoginFragmentTest {

    @Test
    public void logsInWithTheCodeTheSmsGatewaySent() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        ((ViewPager) user.host.top().findViewById(R.id.login_viewPager)).setCurrentItem(1);
        // This form is only looked up after the pager was moved to item 1 just above, the
        // code-login page.
        View form = user.form(VerificationCodeLoginFragment.class);
        LoginSteps.type(form, R.id.et_mobile, "10000000002");
        user.click(form, R.id.tv_send_validate_code_request);
        Backends.await(() -> user.backend.lastSmsCode("10000000002", "login") != null);
        LoginSteps.type(form, R.id.et_validate_code, user.backend.lastSmsCode("10000000002", "login"));
        user.click(form, R.id.textView_login);

        user.until(AreaActivity.class);
        // Checks the logged-in user's phone rather than only reaching the area screen, so a login
        // as another account fails.
        assertEquals("10000000002", LoginService.getInstance().getCurrentUser().getPhone());
    }
}
