/*
 * Logs into IM as a user whose token is "expired" and keeps the main looper running until a
 * callback answers. The backend answers 40001; after that the helper must report neither logged in
 * nor logging in, and hold no login info.
 */
package com.brivenix.features.im;

import com.brivenix.Backends;
import com.brivenix.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The IM login's error path: credentials the backend refuses end it with the backend's code, not
 * logged in and no longer logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSampleHelperTest {

    @Test
    public void aTokenTheBackendRefusesLeavesTheImLoggedOut() throws Exception {
        Backends.get();
        UserInfo user = new UserInfo();
        user.setUid("1001");
        user.setToken("expired");
        // 0 means no answer yet; onSuccess writes 1, so a success fails the check for 40001.
        final int[] code = {0};
        LoginSampleHelper.getInstance().login2(user, new LoginSampleHelper.Callback() {
            @Override
            public void onSuccess() {
                code[0] = 1;
            }

            @Override
            public void onError(int errorCode, String info) {
                code[0] = errorCode;
            }
        });
        // Backends.await idles the main looper between checks, where the callbacks arrive, and
        // fails after 10 s.
        Backends.await(() -> code[0] != 0);
        assertEquals(40001, code[0]);
        assertFalse(LoginSampleHelper.getInstance().isLoggedIn());
        assertFalse(LoginSampleHelper.isLoggingIn);
        assertNull(LoginSampleHelper.getInstance().getImLoginInfo());
    }
}
