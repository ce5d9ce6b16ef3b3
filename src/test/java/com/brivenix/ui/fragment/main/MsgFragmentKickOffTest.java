package com.brivenix.ui.fragment.main;

import com.alibaba.mobileim.IMServer;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.login.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/**
 * The IM server drops the account (-3, logged in on another device): the app says so, and on
 * confirming logs the user out and shows the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentKickOffTest {

    @Test
    public void aKickOffByTheImServerLogsTheUserOut() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_landlord);
        user.logInAs("10000000001", "demo1234");
        Backends.await(() -> LoginSampleHelper.getInstance().isLoggedIn());
        user.tap("消息");

        IMServer.disconnect(LoginSampleHelper.getInstance().getImLoginInfo().getImUserId(), IMServer.KICKED_OFF, "other device");
        user.host.settle();
        user.tap("确定");

        user.until(LoginActivity.class);
        assertFalse(LoginService.getInstance().isLoggedIn());
        assertFalse(LoginSampleHelper.getInstance().isLoggedIn());
    }
}
