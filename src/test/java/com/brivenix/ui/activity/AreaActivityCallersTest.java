package com.brivenix.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.ui.activity.login.LoginSteps;
import com.brivenix.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The located city taken at the first start; then the picker opened from the main screen's header
 * (a hot city, kept, back to the header) and by a page (NLocation.selectArea: the choice is the
 * picker's result, not kept).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AreaActivityTest.Places.class)
public class AreaActivityCallersTest {

    @Test
    public void thePickerReturnsToItsCaller() throws Exception {
        // Latitude 30.27 is not below 30, so the Places shadow names 杭州市.
        AreaActivityTest.locateAt(30.27, 120.15);
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_renter);
        TextView located = (TextView) user.until(AreaActivity.class).findViewById(R.id.tv_selected_city);
        assertEquals("杭州市", located.getText().toString());
        located.performClick();
        user.until(MainActivity.class);
        assertEquals("杭州市", ((TextView) user.host.top().findViewById(R.id.tv_header_left_1)).getText().toString());

        // The header shows the city, so tapping its text opens the picker from the main screen.
        user.tap("杭州市");
        user.until(AreaActivity.class);
        user.tap("上海市");
        user.until(MainActivity.class);
        assertEquals("上海市", ((TextView) user.host.top().findViewById(R.id.tv_header_left_1)).getText().toString());
        // A pick from the header is kept in the settings.
        assertTrue(city().contains("上海市"));

        // Opened by a page, the picker hands its choice back as its result.
        user.call("NLocation.selectArea(\"\"|\"onArea\")");
        Activity picker = user.until(AreaActivity.class);
        user.tap("深圳市");
        user.until(MainActivity.class);
        // The picker has finished by now, so its result is read from its shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AreaInfo chosen = shadowOf(picker).getResultIntent().getParcelableExtra("KEY_AREA_INFO");
        assertEquals("深圳市", chosen.getAreaName());
        // The page's pick is not kept: the settings still hold the header's choice.
        assertTrue(city().contains("上海市"));
    }

    /** The city kept in the settings' file. */
    static String city() {
        // Gives "" while no city is kept, which AreaActivityTest checks after the located city is
        // refused.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", 0).getString("CURRENT_CITY", "");
    }
}
