package com.brivenix.okhttp.interceptor;

import com.brivenix.R;
import com.brivenix.model.db.Controller;
import com.brivenix.services.LoginService;
import com.brivenix.services.UserRole;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.login.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A landlord whose session the backend no longer knows, as the phone has logged in on another
 * device: the app's next authenticated request (a page's payment, signed by the backend) gets
 * 40001, and the app logs the user out and shows the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerInterceptorTest {

    @Test
    public void anExpiredTokenLogsTheUserOutAndRedirectsToLogin() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        user.logInAs("10000000001", "demo1234");
        // Logging the same phone in again elsewhere leaves this device holding a session the
        // backend no longer knows.
        user.loggedInElsewhere("10000000001", "demo1234");

        // Any authenticated request would do. This one goes through the backend's signing call.
        user.call("NPay.lianlianPay(\"{'no_order':'201701010001','money_order':'0.01'}\"|\"onPay\")");
        user.until(LoginActivity.class);
        assertFalse(LoginService.getInstance().isLoggedIn());
        assertTrue(Controller.getInstance().getUserDB().get().isEmpty());
        // The role picked before login survives the logout.
        assertTrue(UserRole.getInstance().isLandlord());
    }
}
