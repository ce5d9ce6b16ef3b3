/*
 * Opens the resource version screen over the launched app and reads its rows as "name=value"
 * strings. It taps the test module's row to run a scan, then changes the online-H5 and environment
 * rows through their choice dialogs. The config manager is then initialised again to read what a
 * fresh start would see, and the screen is opened once more to show the kept values. Each helper
 * works on the instance's host, whose settle returns the top activity after queued work runs.
 */
package com.brivenix.ui.activity.resource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resource version screen over the started app: module versions, a module scan, and the online
 * H5 and environment choices (stg3 shown as prd), kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceVersionActivityTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so this host is never shared
     * between tests.
     */
    private final AppHost host = new AppHost();

    @Test
    public void scansAModuleAndKeepsTheChoicesForTheNextStart() throws Exception {
        Backends.get();
        Activity top = host.launch();
        // Launching can pass through the start screen, so the loop settles up to ten times until
        // the login screen is on top; after ten, the test goes on with whatever is on top.
        for (int i = 0; i < 10 && !(top instanceof LoginActivity); i++) {
            top = host.settle();
        }
        ListView list = open(top);
        assertTrue(rows(list).containsAll(Arrays.asList("app版本号=1.7.1", "jwn资源包版本号=1", "test资源包版本号=2",
                "是否加载在线H5资源=false", "JWN_ENV=dev")));

        list.performItemClick(null, position(list, "test资源包版本号"), 0);
        // The scan's toast comes after background work, so the test waits for it rather than
        // reading it at once.
        Backends.await(() -> "模块:test没有被篡改".equals(ShadowToast.getTextOfLatestToast()));

        choose(list, "是否加载在线H5资源", "true");
        assertEquals("访问在线资源开关设为true，杀进程重启app后生效", ShadowToast.getTextOfLatestToast());
        choose(list, "JWN_ENV", "prd");
        assertEquals("修改JWN_ENV的环境为prd,杀进程重启app后生效", ShadowToast.getTextOfLatestToast());

        // Clearing IS_INIT before init makes the manager load its configuration again, as a new
        // process would, instead of keeping what it holds in memory.
        JwnConfigMgr.IS_INIT = false;
        JwnConfigMgr.init(top.getApplication());
        // The prd chosen on screen reads back as stg3 from the manager, while the reopened list
        // below still shows prd.
        assertEquals("stg3", JwnConfigMgr.getJwnEnv());
        assertEquals("true", JwnConfigMgr.getConfig("IS_ONLINE_FOR_H5"));
        // Backing out of the screen leaves the activity it was opened from on top, and it is
        // opened again from there.
        host.back();
        assertTrue(rows(open(host.top())).containsAll(Arrays.asList("是否加载在线H5资源=true", "JWN_ENV=prd")));
    }

    private ListView open(Activity from) throws Exception {
        from.startActivity(new Intent(from, ResourceVersionActivity.class));
        return (ListView) host.settle().findViewById(R.id.lv);
    }

    /** Taps the row, then the value in the single-choice dialog, then 确定. */
    private void choose(ListView list, String row, String value) throws Exception {
        list.performItemClick(null, position(list, row), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog item is found by its label text, so this does not depend on the order of the
        // choices.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(value));
        // The choice is only applied once the positive button is pressed; settling then runs what
        // that click posts, including the toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private static int position(ListView list, String row) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Adding "=" to the prefix keeps a row name from matching a longer name that begins
            // the same way.
            if (rows.get(i).startsWith(row + "=")) {
                return i;
            }
        }
        throw new AssertionError("no row " + row + " in " + rows);
    }

    /** Each row as drawn: "name=value". */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row each time, so rows
            // can be read even before the ListView has laid any out.
            android.view.View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + "="
                    + ((TextView) row.findViewById(R.id.value_tv)).getText());
        }
        return rows;
    }
}
