/*
 * Launches the app to its login screen, then opens the configuration activity and checks the
 * version rows and the environment and online-H5 choices. It then checks that the choices only
 * take effect after the config manager is initialised again. The test then switches the
 * environment to prd and re-initialises. In that state, tapping the environment row gives a
 * refusal toast and opens no new dialog. The rows, position and choose helpers read and tap the
 * list as drawn.
 */
package com.brivenix.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.ui.activity.ConfigActivity;
import com.brivenix.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app configuration screen over the started app: versions of the app and of the modules the
 * start unzipped and updated, and the environment and online H5 choices, kept for the next start;
 * in production nothing can be changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFragmentTest {

    @Test
    public void showsTheVersionsAndKeepsTheChoicesForTheNextStart() throws Exception {
        Backends.get();
        AppHost host = new AppHost();
        Activity top = host.launch();
        // Up to ten settles until the login screen is on top, as launching may first pass through
        // the start screen.
        for (int i = 0; i < 10 && !(top instanceof LoginActivity); i++) {
            top = host.settle();
        }
        // The configuration activity is started from whatever screen the loop ended on; settling
        // makes it the top so its list can be read.
        ConfigActivity.start(top);
        ListView list = (ListView) host.settle().findViewById(R.id.lv_config);
        assertTrue(rows(list).containsAll(Arrays.asList("app版本号=1.7.1", "jwn资源包版本号=1", "test资源包版本号=2",
                "是否加载在线H5资源=false", "JWN_ENV=dev")));

        choose(list, "JWN_ENV", "stg3");
        // Here the toast follows the item click alone; this dialog has no confirm step.
        assertEquals("JWN_ENV设为stg3，杀进程重启app后生效", ShadowToast.getTextOfLatestToast());
        choose(list, "是否加载在线H5资源", "true");
        // After both choices, the running environment is still dev: the choices are stored for the
        // next start, not applied now.
        assertEquals("dev", JwnConfigMgr.getJwnEnv());

        JwnConfigMgr.IS_INIT = false;
        JwnConfigMgr.init(top.getApplication());
        assertEquals("stg3", JwnConfigMgr.getJwnEnv());
        assertEquals("true", JwnConfigMgr.getConfig("IS_ONLINE_FOR_H5"));

        // resetEnv writes prd, and the re-initialisation that follows makes prd the current
        // environment for the last check.
        JwnConfigMgr.resetEnv(top, "prd");
        JwnConfigMgr.IS_INIT = false;
        JwnConfigMgr.init(top.getApplication());
        // Taken before the click so that assertSame can show no new dialog was opened in
        // production.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.performItemClick(null, position(list, "JWN_ENV"), 0);
        host.settle();
        assertEquals("生产环境禁止修改环境配置", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Unlike the resource screen's helper, this one presses no positive button and does not
     * settle; picking the item is enough here.
     */
    private static void choose(ListView list, String row, String value) {
        list.performItemClick(null, position(list, row), 0);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(value));
    }

    private static int position(ListView list, String row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The rows are rebuilt on every pass, so each check reads the list as it currently
            // stands.
            if (rows(list).get(i).startsWith(row + "=")) {
                return i;
            }
        }
        // Fails with the row name only, without the list of rows.
        throw new AssertionError("no row " + row);
    }

    /** Each row as drawn: "name=value". */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView builds a fresh row for each read.
            android.view.View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + "="
                    + ((TextView) row.findViewById(R.id.value_tv)).getText());
        }
        return rows;
    }
}
