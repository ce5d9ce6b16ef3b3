/*
 * Sets up a geocoder shadow and a GPS fix, then follows a tenant from launch to the city picker. A
 * fix below latitude 30 resolves to a city the picker refuses, so the test checks the toast and
 * that nothing was stored. It then searches for a city by its romanized name and picks the single
 * match. The stored city and the main screen show that the choice took. AreaActivityCallersTest
 * reuses locateAt and this shadow class.
 */
package com.brivenix.ui.activity;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.model.entity.SortModel;
import com.brivenix.ui.activity.login.LoginSteps;
import com.brivenix.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker as a tenant meets it at the first start: the cities of the home module, the
 * device's location (outside the list: refused), the hot cities, a search; the choice is kept and
 * the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AreaActivityTest.Places.class)
public class AreaActivityTest {

    /** The device's geocoder: the city of a fix, by latitude. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Reports a geocoder on the device; without this the app has no way to turn the fix into a
         * city name.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores longitude and the requested maximum and returns a single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            // Latitude 29.65 is below 30 and gives 拉萨市, while 30.27 gives 杭州市.
            address.setLocality(latitude < 30 ? "拉萨市" : "杭州市");
            return Collections.singletonList(address);
        }
    }

    /** The device reports a GPS fix at the given place. */
    public static void locateAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants the location permission before the fix is set, so the app can read the location
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamps the fix with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Becomes the GPS provider's last known location, and the app reads it at start.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void aTenantPicksTheCityBySearchAfterTheLocatedOneIsRefused() throws Exception {
        // Latitude 29.65 is below the shadow's threshold of 30, so the located city is the one
        // outside the list.
        locateAt(29.65, 91.13);
        LoginSteps user = new LoginSteps().launch();
        user.pickRole(R.id.rl_renter);
        user.until(AreaActivity.class);
        // Looks for the first shown GridView inside the city list: the row of hot cities.
        GridView hot = LoginSteps.find(user.host.top().findViewById(R.id.lv_city), GridView.class);
        // Three hot cities, with 深圳市 at index 2.
        assertEquals(3, hot.getAdapter().getCount());
        assertEquals("深圳市", ((SortModel) hot.getAdapter().getItem(2)).getName());

        // Clears earlier toasts so that the latest one can only come from this tap.
        ShadowToast.reset();
        // tap matches the whole shown text, so the located city's label reads "拉萨" without the
        // suffix.
        user.tap("拉萨");
        assertEquals("您所选择的城市不在业务范围内，请重新选择，谢谢!", ShadowToast.getTextOfLatestToast());
        assertTrue(user.host.top() instanceof AreaActivity);
        // The settings file stores no city, so the read falls back to its empty default.
        assertEquals("", AreaActivityCallersTest.city());

        ((TextView) user.host.top().findViewById(R.id.et_search)).setText("cheng");
        ListView found = (ListView) user.host.top().findViewById(R.id.lv_search);
        // Lets the search filter run before its results are counted.
        user.host.settle();
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("成都市", ((SortModel) found.getAdapter().getItem(0)).getName());
        // Clicks the city name inside the first row, the view that takes the pick.
        found.getChildAt(0).findViewById(R.id.tv_city_name).performClick();

        user.until(MainActivity.class);
        assertTrue(AreaActivityCallersTest.city().contains("成都市"));
    }
}
