package com.brivenix.ui.activity.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.common.view.HouseBottomBarView;
import com.brivenix.framework.basiclibrary.utils.FileUtil;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as a new user makes it: the setup, the home module unzipped and updated from the
 * backend replacement, the login screen asking for a role; a tenant is sent to the city picker and
 * on to the main screen, and closes its guide. Started again, the splash asks for its ad (the ad
 * service has none), shows the skip view and goes straight to the main screen with the saved role
 * and city, without the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void aNewTenantPicksACityAndTheNextStartGoesToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the home module's last version on the backend to 2 before the launch, so the start
        // updates past the unzipped release.
        Backends.get().releases().getAsJsonObject("modules").getAsJsonObject("jwn").addProperty("lastVersion", "2");
        List<Activity> splashes = new ArrayList<>();
        // Registered before the first launch, so the second launch's splash is at index 1.
        app.registerActivityLifecycleCallbacks(new Splashes(splashes));
        AppHost host = new AppHost();

        Activity login = host.launch();
        assertTrue(login instanceof LoginActivity);
        // Setup writes the channel name to CHANNEL_FILE.
        assertEquals("yingyongbao", FileUtil.readFileToString(new File(app.getFilesDir(), "CHANNEL_FILE")));
        assertTrue(new File(AppGlobal.getInstance().getWebroot(), "jwn/entire-rent.html").isFile());
        // the backend's release 2 of the home module brings its own file
        assertEquals("2", JwnDBController.getInstance().getModuleDao().getModule("jwn").getVersion());
        assertTrue(new File(AppGlobal.getInstance().getWebroot(), "jwn/json/switch.json").isFile());

        // A tenant, with no city saved, goes to the city picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_renter).performClick();
        Activity area = host.settle();
        assertTrue(area instanceof AreaActivity);
        ((EditText) area.findViewById(R.id.et_search)).setText("上海");
        host.settle();
        ((ListView) area.findViewById(R.id.lv_search)).getChildAt(0).findViewById(R.id.tv_city_name).performClick();
        Activity first = host.settle();
        assertTrue(first instanceof MainActivity);
        // The cancel button closes the guide and stores that it was seen.
        first.findViewById(R.id.imageView_cancel_guiding).performClick();
        // back() returns null, as no screen lies below the main screen.
        assertNull(host.back());

        Activity main = host.launch();
        assertTrue(main instanceof MainActivity);
        // The saved tenant role gives the house bar at child 1.
        assertTrue(((ViewGroup) main.findViewById(R.id.linearLayout_container)).getChildAt(1) instanceof HouseBottomBarView);
        // the guide closed on the first main screen isn't shown again
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayout_guiding).getVisibility());
        // Index 0 is the first launch's splash.
        Activity splash = splashes.get(1);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_view).getVisibility());
        // The ad service has no ad, so the ad image stays gone while the skip view shows.
        assertEquals(View.GONE, splash.findViewById(R.id.iv_splash).getVisibility());
    }

    /**
     * Collects each StartActivity in creation order. The other callbacks do nothing.
     */
    private static final class Splashes implements Application.ActivityLifecycleCallbacks {
        private final List<Activity> created;

        Splashes(List<Activity> created) {
            this.created = created;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof StartActivity) {
                created.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
