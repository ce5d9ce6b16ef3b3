package com.brivenix.plugins;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.main.StartActivity;
import com.brivenix.ui.fragment.login.LoginFragment;
import com.brivenix.ui.fragment.web.WebFragment;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The started app's module page test/interface.html, opened through WebActivity, on which a test
 * calls the plugins as the page's script does: HybridKit's prompt("call://Name.method(..)") goes to
 * the page's WebChromeClient, and the answer is the javascript: url the app loads into the page.
 */
final class PluginPage {
    /**
     * Drives the app's activities; settle() and top() report the screen in front.
     */
    final AppHost host = new AppHost();
    WebActivity activity;
    WebView webView;

    /**
     * Starts the app; with a phone, logs in with it as a landlord and picks the city 上海 as the
     * app then asks; opens the page from the screen the app waits on.
     */
    static PluginPage open(String phone) throws Exception {
        Backends.get();
        PluginPage page = new PluginPage();
        // the splash waits for the app's init, which runs off the main thread
        page.host.launch();
        // The splash may take several settles before it gives way.
        page.leave(StartActivity.class);
        if (phone != null) {
            // The role dialog that follows the splash: the landlord row is tapped.
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_landlord).performClick();
            View login = fragment(page.host.top(), LoginFragment.class).getView();
            ((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
            ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
            login.findViewById(R.id.textView_login).performClick();
            // After login the city picker is on top, and leave returns it.
            Activity picker = page.leave(LoginActivity.class);
            pickCity(picker, "上海");
            page.leave(AreaActivity.class);
        }
        // Started from whatever is on top: the logged-in path ends on the main screen, the other
        // on the screen the app waits on.
        WebActivity.startWeb(page.host.top(), "interface.html", "test", "接口");
        page.activity = (WebActivity) page.host.settle();
        page.webView = fragment(page.activity, WebFragment.class).getWebView();
        return page;
    }

    /** Follows the app until the screen is left (work off the main thread may come first). */
    Activity leave(Class<? extends Activity> screen) throws Exception {
        // At most 20 settles. A screen still on top after them is returned as is, and the caller's
        // next step fails.
        for (int i = 0; screen.isInstance(host.top()) && i < 20; i++) {
            host.settle();
        }
        return host.top();
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Looks only among support fragments; an activity that is not a FragmentActivity fails the
        // cast.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
    }

    /** On the city picker: searches the name, once the cities are loaded, and taps the first found. */
    static void pickCity(Activity picker, String name) throws Exception {
        ListView found = (ListView) picker.findViewById(R.id.lv_search);
        // The name is set again on each poll, because the search filters only the cities loaded so
        // far. The wait ends at the first match.
        Backends.await(() -> {
            ((EditText) picker.findViewById(R.id.et_search)).setText(name);
            return found.getAdapter().getCount() > 0;
        });
        // getView builds the first row apart from the list; the click on its name view picks that
        // city.
        found.getAdapter().getView(0, null, found).findViewById(R.id.tv_city_name).performClick();
    }

    /** The page's script calls plugin.method(args...), a callback passed by its name. */
    void call(String plugin, String method, String... args) {
        StringBuilder prompt = new StringBuilder("call://" + plugin + "." + method + "(");
        for (int i = 0; i < args.length; i++) {
            // Each argument is quoted and the arguments are joined by '|'. A '|' inside one is
            // doubled, e.g. a|b goes out as "a||b".
            prompt.append(i == 0 ? "\"" : "|\"").append(args[i].replace("|", "||")).append('"');
        }
        // The prompt's own result is discarded. Answers come back only as javascript: urls loaded
        // into the page.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), prompt + ")", "",
                new JsPromptResult(result -> { }));
    }

    /** What the app calls the page's callback with: its error and data, e.g. null,{"ret":0,..}. */
    String answer(String callback) throws Exception {
        // JSONObject.quote writes the name in double quotes, as the app's url has it.
        String call = "javascript:$$.platformAdapter.callback(" + JSONObject.quote(callback) + ",";
        // valueOf turns a missing last url into "null", so polling before anything is loaded does
        // not throw.
        Backends.await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(call));
        String url = shadowOf(webView).getLastLoadedUrl();
        // Drops the prefix and the closing parenthesis, e.g. callback("onSet",null,'') gives
        // null,''.
        return url.substring(call.length(), url.length() - 1);
    }

    /** The response object the callback gets with no error: {"ret":..,"msg":..,"data":..}. */
    JSONObject response(String callback) throws Exception {
        // Assumes no error: the five characters "null," are cut off, and an answer carrying an
        // error fails to parse.
        return new JSONObject(answer(callback).substring("null,".length()));
    }

    /** The view showing the text under root, e.g. a dialog's button. */
    static View withText(View root, String text) {
        // contentEquals compares with the CharSequence the view holds, which need not be a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth first, in child order; the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
