/*
 * Each test reaches the settings screen from the start through openSettings. That helper launches
 * the app, answers the role dialog and the city search until the main activity is on top, then
 * sends NJump.gotoNative as a page prompt to the main web view. The tests then check that switches
 * are kept and reported, and run the update check against the backend's apk release entry, whose
 * fields are changed between clicks. They also take the logout dialog down both buttons. Events
 * are matched in the backend's "event" reports.
 */
package com.brivenix.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.features.im.custom.NotificationInitSampleHelper;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.MySettingActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My settings, opened from the app's start as a page opens it (NJump.gotoNative "mySetting") on the
 * main screen of a tenant who chose a city: switches kept, the update check against the backend's
 * release table, and the logout dialog's own branches (the logout itself is the login tests').
 */
@RunWith(RobolectricTestRunner.class)
public class MySettingFragmentTest {
    /**
     * A new instance, and so a new host, for each test method.
     */
    private final AppHost host = new AppHost();

    @Test
    public void switchesAreKeptAndTheSoundSwitchReachesImNotifications() throws Exception {
        Activity settings = openSettings();
        ((Switch) settings.findViewById(R.id.soundSwitch_setting)).performClick();
        ((Switch) settings.findViewById(R.id.soundSwitch_guiding)).performClick();
        // Backing out and opening settings again from the top gives a new settings activity, so
        // the checked switches come from stored state.
        host.back();

        settings = openSettings(host.top());
        assertTrue(((Switch) settings.findViewById(R.id.soundSwitch_setting)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.soundSwitch_guiding)).isChecked());
        // The guiding switch is stored as the string "true" under the user_setting preferences.
        assertEquals("true", settings.getSharedPreferences("user_setting", 0).getString("switcher_name_guiding", null));
        // The match string is taken literally, trailing spaces included.
        Backends.await(() -> reported(";;guide_On  "));

        NotificationInitSampleHelper notifications = new NotificationInitSampleHelper(null);
        ((Switch) settings.findViewById(R.id.soundSwitch_setting)).performClick();
        host.settle();
        // Asked after the sound switch is turned off again, a fresh notification helper answers
        // false, matching the stored "false" below.
        assertFalse(notifications.needSound(null, null));
        assertEquals("false", settings.getSharedPreferences("user_setting", 0)
                .getString("switcher_name_notification_sound", null));
    }

    @Test
    public void updateCheckSaysUpToDateOffersANewVersionAndForcesBelowTheMinimum() throws Exception {
        // The apk entry is held by reference, so each addProperty below changes what the next
        // update check reads.
        JsonObject apk = Backends.get().releases().getAsJsonObject("apk");
        Activity settings = openSettings();
        // A minimum of 1.0.0 is below the app's 1.7.1, so neither of the first two checks is
        // forced.
        apk.addProperty("minVersion", "1.0.0");

        apk.addProperty("lastVersion", "1.7.1");
        settings.findViewById(R.id.check_update).performClick();
        // With the latest version equal to the app's own 1.7.1, the check only toasts that the app
        // is current.
        Backends.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        apk.addProperty("lastVersion", "1.7.2");
        // 1.7.2 is above 1.7.1, so a dialog offers the update, with the release's describe text as
        // its message.
        Dialog offer = awaitDialog(settings, R.id.check_update);
        assertEquals(apk.get("describe").getAsString(), text(offer, R.id.textView));
        offer.findViewById(R.id.textview_right).performClick();
        assertFalse(offer.isShowing());
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // getPath is compared, so this holds only when the release's updateUrl has no scheme or
        // host of its own.
        assertEquals(apk.get("updateUrl").getAsString(), browser.getData().getPath());

        // 40002 from the backend goes through the interceptor the start screen set up
        apk.addProperty("minVersion", "1.7.2");
        // The minimum is now above the app's version, so the check forces the update.
        Dialog forced = awaitDialog(settings, R.id.check_update);
        assertEquals("您需要升级才能使用", text(forced, R.id.textView));
        assertEquals("立即升级", text(forced, R.id.textview_right));
        forced.onBackPressed();
        // A forced update dialog stays open on back press.
        assertTrue(forced.isShowing());
        // Restored to 1.0.0 so the release table no longer forces an update for later checks.
        apk.addProperty("minVersion", "1.0.0");
    }

    @Test
    public void logoutAsksFirstAndNeedsALoggedInUser() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.btn_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确认登出", text(ask, R.id.textView));
        // The right button only closes the dialog.
        ask.findViewById(R.id.textview_right).performClick();
        assertFalse(ask.isShowing());

        settings.findViewById(R.id.btn_logout).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.textview_left).performClick();
        // The left button goes on to log out, which this session cannot do; a toast says the user
        // is not logged in, and the settings screen stays on top.
        assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(host.settle() instanceof MySettingActivity);
        // All three events, the logout click and both dialog buttons, must reach the backend's
        // reports.
        Backends.await(() -> reported(";;logout") && reported(";;cancel") && reported(";;confirm"));
    }

    /**
     * From the start: the renter role and Beijing where the app asks for them (a later test of the
     * class finds them kept in the app's memory), the main screen, then a page opens the settings.
     */
    private Activity openSettings() throws Exception {
        Backends.get();
        Activity top = host.launch();
        for (int i = 0; i < 10 && !(top instanceof MainActivity); i++) {
            // The role dialog is answered only while it exists on the login screen; on later
            // rounds the loop only settles.
            if (top instanceof LoginActivity && ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().findViewById(R.id.rl_renter).performClick();
            } else if (top instanceof AreaActivity) {
                ((EditText) top.findViewById(R.id.et_search)).setText("beijing");
                // Settling after the search text is typed fills lv_search before its first row is
                // clicked.
                host.settle();
                ((ListView) top.findViewById(R.id.lv_search)).getChildAt(0).findViewById(R.id.tv_city_name).performClick();
            }
            top = host.settle();
        }
        return openSettings(top);
    }

    private Activity openSettings(Activity main) throws Exception {
        WebView page = find(main.getWindow().getDecorView(), WebView.class);
        // Calls the chrome client's onJsPrompt as a page's prompt() would, passing the bridge
        // call; the result's callback ignores the answer.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(),
                "call://NJump.gotoNative(\"{\"pageName\":\"mySetting\"}\"|\"\")", "", new JsPromptResult(result -> { }));
        Activity settings = host.settle();
        assertTrue(settings instanceof MySettingActivity);
        return settings;
    }

    private Dialog awaitDialog(Activity settings, int button) throws Exception {
        // The latest dialog is captured before the click, so the wait ends only when a different
        // dialog has been shown.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(button).performClick();
        Backends.await(() -> ShadowDialog.getLatestDialog() != before);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean reported(String action) throws Exception {
        for (String event : Backends.get().reports("event")) {
            // The action must be followed by a quote in the event, so an action is not matched by
            // a longer action that begins with the same text.
            if (event.contains("android;;setting;;click;;") && event.contains(action + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static String text(Dialog dialog, int id) {
        // Returns the text of the TextView with that id inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Pre-order, depth-first search for the first view of the type; returns null if none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
