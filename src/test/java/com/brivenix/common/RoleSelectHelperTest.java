/*
 * Walks a user through the role dialog that LoginSteps.launch leaves open: as a tenant through to
 * the main screen, then back into the dialog to switch to landlord. Back is pressed on the dialog
 * first, and the dialog must answer with a toast and stay shown.
 */
package com.brivenix.common;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.brivenix.R;
import com.brivenix.services.UserRole;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.login.LoginSteps;
import com.brivenix.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The role asked for at the first start (it can't be dismissed), a tenant going on without login,
 * then a change of role from the main screen: landlord needs a login.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleSelectHelperTest {

    @Test
    public void aTenantGoesOnWithoutLoginAndBecomingLandlordAsksForIt() throws Exception {
        LoginSteps user = new LoginSteps().launch();
        Dialog roles = ShadowDialog.getLatestDialog();
        // Both a press and a release are sent because a dialog acts on back only when the release
        // follows a press it saw.
        roles.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        roles.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("请您选择角色", ShadowToast.getTextOfLatestToast());
        assertTrue(roles.isShowing());

        user.pickRole(R.id.rl_renter);
        user.until(AreaActivity.class);
        // Picking a city on the area screen ends the first start and leads to MainActivity.
        user.tap("北京市");
        user.until(MainActivity.class);
        assertTrue(UserRole.getInstance().isTenant());

        user.host.top().findViewById(R.id.tv_header_right).performClick();
        roles = ShadowDialog.getLatestDialog();
        // The reopened dialog marks the current role, tenant, with its check image.
        assertEquals(View.VISIBLE, roles.findViewById(R.id.imageView_role_renter).getVisibility());
        user.pickRole(R.id.rl_landlord);
        user.until(LoginActivity.class);
        // The role is already landlord while the login screen is shown.
        assertTrue(UserRole.getInstance().isLandlord());
    }
}
