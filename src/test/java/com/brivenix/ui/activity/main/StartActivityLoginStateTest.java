package com.brivenix.ui.activity.main;

import android.app.Activity;
import android.widget.EditText;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.model.db.local.AreasLocalDataSource;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.services.UserRole;
import com.brivenix.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start's routes with a saved role and city: a logged-out landlord must log in (even with the
 * backend out of reach, the preset home module lets the start go on), and once logged in the app
 * starts on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityLoginStateTest {

    @Test
    public void aLandlordWithASavedCityLogsInFirstAndThenStartsOnTheMainScreen() throws Exception {
        // Role and city are stored before the launch, as an earlier run would have left them.
        UserRole.getInstance().setLandlord();
        AreasLocalDataSource.getInstance(RuntimeEnvironment.getApplication())
                .saveSelectedArea(new AreaInfo("杭州市", "330100", "hangzhou"));
        AppHost host = new AppHost();

        // the backend replacement isn't started yet: the module check fails
        Activity login = host.launch();
        assertTrue(login instanceof LoginActivity);
        // A saved role means the role dialog isn't shown.
        assertNull(ShadowDialog.getLatestDialog());

        // Started only now, so the login request reaches it.
        Backends.get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("10000000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
        login.findViewById(R.id.textView_login).performClick();
        assertTrue(host.settle() instanceof MainActivity);
        // The main screen replaced the login screen, so back leaves no screen.
        assertNull(host.back());

        // A second launch in the same process skips the login.
        assertTrue(host.launch() instanceof MainActivity);
    }
}
