package com.brivenix.services;

import android.app.Activity;

import com.brivenix.R;
import com.brivenix.model.db.Controller;
import com.brivenix.ui.activity.MySettingActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.login.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The user logs out: from the settings screen, and from a page through NUser. Either way the
 * user, the stored session and the role are gone and the login screen is the only one left.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @Test
    public void logsOutFromTheSettingsAndFromAPage() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        user.logInAs("10000000001", "demo1234");
        // Keep the first main screen so assertLoggedOut can check that it is finishing.
        Activity main = user.host.top();

        MySettingActivity.start(main);
        user.until(MySettingActivity.class);
        user.tap("退出登录");
        user.tap("确认");
        assertLoggedOut(user, main);

        // Logging out clears the role too, so it is picked again before the second login.
        user.pickRole(R.id.rl_landlord);
        user.logInAs("10000000001", "demo1234");
        main = user.host.top();
        // This time the logout comes from a page's script through NUser, not from the settings.
        user.call("NUser.logout()");
        assertLoggedOut(user, main);
    }

    /**
     * The login screen is on top, the old main screen is finishing, and the session, the stored
     * user and the role are all empty.
     */
    private static void assertLoggedOut(LoginSteps user, Activity main) throws Exception {
        user.until(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(LoginService.getInstance().isLoggedIn());
        assertTrue(Controller.getInstance().getUserDB().get().isEmpty());
        assertTrue(UserRole.getInstance().getUserType().isEmpty());
    }
}
