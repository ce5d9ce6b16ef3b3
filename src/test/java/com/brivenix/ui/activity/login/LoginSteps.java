package com.brivenix.ui.activity.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.backend.Backend;
import com.brivenix.framework.basiclibrary.utils.SHA;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.main.MainActivity;
import com.brivenix.ui.fragment.login.LoginFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does in the account tests: starts the app, picks a role, types, taps, logs in; and
 * what a page does: a call:// prompt on its web view. One launch a test class, as the app keeps
 * its singletons for the process.
 */
public final class LoginSteps {
    /**
     * One host per steps object; it follows the screens the app opens in this process.
     */
    public final AppHost host = new AppHost();
    public Backend backend;

    /** Starts the app as its launcher does; with no role stored it waits on the login screen. */
    public LoginSteps launch() throws Exception {
        // The backend replacement must be up before the launch, as the start checks the home
        // module against it.
        backend = Backends.get();
        host.launch();
        until(LoginActivity.class);
        return this;
    }

    /** Picks a role (R.id.rl_landlord, rl_renter, rl_business) in the dialog the login screen shows. */
    public void pickRole(int row) throws Exception {
        // performClick returns false when the row has no click listener, so a wrong id fails here.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(row).performClick());
        host.settle();
    }

    /** Logs in by password on the login screen, then picks the city and reaches the main screen. */
    public void logInAs(String phone, String password) throws Exception {
        View form = form(LoginFragment.class);
        type(form, R.id.et_mobile, phone);
        type(form, R.id.et_password, password);
        click(form, R.id.textView_login);
        // After login the app asks for a city before the main screen.
        until(AreaActivity.class);
        tap("北京市");
        until(MainActivity.class);
    }

    /** Follows the app until the screen waits; the start may take long on a busy machine. */
    /** The phone was registered on another device (a number of the test's own). */
    public void registeredElsewhere(String phone, String password) throws Exception {
        // These requests go straight to the backend, not through the app, so nothing stored on
        // this device changes.
        post("/passport/code?type=register&mobile=" + phone);
        // The SMS code is read back from the backend. The password goes through SHA.SHA256 here
        // and in loggedInElsewhere, so the two match.
        post("/passport/register?mobile=" + phone + "&code=" + backend.lastSmsCode(phone, "register")
                + "&password=" + SHA.SHA256(password));
    }

    /** The same phone logs in on another device: the backend answers it a new token and forgets this one's. */
    public void loggedInElsewhere(String phone, String password) throws Exception {
        post("/passport/login?mobile=" + phone + "&password=" + SHA.SHA256(password));
    }

    private static void post(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(JwnAPI.rootUrl + path).openConnection();
        connection.setRequestMethod("POST");
        // Reading the response makes the request go out, and HttpURLConnection throws on an error
        // status, which fails the step.
        connection.getInputStream().close();
    }

    public Activity until(Class<? extends Activity> cls) throws Exception {
        // 180000 ms is three minutes, so a slow cold start on a busy machine still passes.
        long end = System.currentTimeMillis() + 180000;
        // Stops when no screen is left, so a closed app fails the assert at once instead of
        // waiting out the time.
        while (!cls.isInstance(host.top()) && host.top() != null && System.currentTimeMillis() < end) {
            host.settle();
        }
        assertTrue("waiting on " + host.top(), cls.isInstance(host.top()));
        return host.top();
    }

    public View form(Class<? extends Fragment> cls) {
        // Only the top screen's fragments are searched, and the first of the class wins.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + host.top());
    }

    public static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    public void click(View form, int id) throws Exception {
        assertTrue(form.findViewById(id).performClick());
        host.settle();
    }

    /** Taps the shown text on the top screen (or its dialog): the view that takes the click. */
    public void tap(String text) throws Exception {
        // A showing dialog covers the screen, so it is searched first. A latest dialog that was
        // dismissed is skipped.
        View view = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = withText(host.top().getWindow().getDecorView(), text);
        }
        assertNotNull("no " + text + " on " + host.top(), view);
        // The text is often a label inside a clickable row, so the click goes to the first
        // clickable parent.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        host.settle();
    }

    /** Presses a button; the form refuses with the message and stays, as it was. */
    public void assertRefused(View form, int button, String message) throws Exception {
        Activity screen = host.top();
        // Cleared first, so a toast from an earlier step can't satisfy the wait.
        ShadowToast.reset();
        assertTrue(form.findViewById(button).performClick());
        // The refusal may come back from the backend, so this waits for the toast instead of
        // settling once.
        Backends.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // settle() returns the top screen. The same screen means the form stayed.
        assertEquals(screen, host.settle());
    }

    /** The page on the top screen calls a plugin, as HybridKit.js does, and gets its answer. */
    public String call(String call) throws Exception {
        WebView page = find(host.top().getWindow().getDecorView(), WebView.class);
        // The receiver does nothing; the answer is read from result once the prompt is handled.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        // Calls the chrome client as the page's prompt() would, with an empty default value.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), "call://" + call, "", result);
        host.settle();
        return result.getStringResult();
    }

    public static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first, and the first shown view of the class wins.
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        // Only an exact match of the whole text counts.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
