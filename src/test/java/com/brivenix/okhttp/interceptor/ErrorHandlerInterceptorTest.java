package com.brivenix.okhttp.interceptor;

import com.brivenix.Backends;
import com.brivenix.model.db.Controller;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.model.entity.UserInfo;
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
 * A returning landlord whose session the backend no longer knows (40001 on the app's first
 * authenticated request, the IM credentials at start): the app logs the user out and shows the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerInterceptorTest {

    @Test
    public void anExpiredTokenLogsTheUserOutAndRedirectsToLogin() throws Exception {
        UserInfo stored = new UserInfo();
        stored.setUid("1001");
        stored.setToken("0123456789abcdef0123456789abcdef");
        stored.setPhone("10000000001");
        Controller.getInstance().getUserDB().save(stored);
        Controller.getInstance().getSettingDB().saveSetting(new SettingInfo("CURRENT_CITY", new AreaInfo("北京市", "110100", "beijing").toJson()));
        UserRole.getInstance().setLandlord();
        LoginSteps user = new LoginSteps();
        user.backend = Backends.get();
        user.host.launch();

        user.until(LoginActivity.class);
        assertFalse(LoginService.getInstance().isLoggedIn());
        assertTrue(Controller.getInstance().getUserDB().get().isEmpty());
        assertTrue(UserRole.getInstance().isLandlord());
    }
}
