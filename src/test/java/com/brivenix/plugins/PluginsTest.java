package com.brivenix.plugins;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.backend.Backend;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.brivenix.ui.fragment.web.PageScript.answer;
import static com.brivenix.ui.fragment.web.PageScript.heard;
import static com.brivenix.ui.fragment.web.PageScript.openAgreementPage;
import static com.brivenix.ui.fragment.web.PageScript.prompt;
import static com.brivenix.ui.fragment.web.PageScript.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's JS plugins, each called as a page calls it, with its answer back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Follows the app's activities; settle returns the activity then on top, which tests check
     * after a plugin starts a screen.
     */
    private final AppHost host = new AppHost();
    private WebActivity page;
    private WebView web;

    private void openPage() throws Exception {
        // Same first step PluginPage.open takes before any screen is opened.
        Backends.get();
        page = openAgreementPage(host);
        web = webView(page);
    }

    @Test
    public void nHeaderHidesAndShowsTheHeader() throws Exception {
        openPage();
        View toolbar = page.findViewById(R.id.toolbar);
        // hide and show take no arguments and no callback, so their effect is read straight off
        // the toolbar's visibility.
        prompt(web, "call://NHeader.hide()");
        assertEquals(View.GONE, toolbar.getVisibility());
        prompt(web, "call://NHeader.show()");
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void nJumpLoadsAModulePageInPlaceAndOpensANativeScreen() throws Exception {
        openPage();
        // The first argument names the module page and its title, and the callback name is empty.
        // The page loads in the same WebView, so its last loaded url ends with the module's path,
        // and the title bar shows the given title.
        prompt(web, "call://NJump.assign(\"{'url':'entire-rent.html','title':'整租'}\"|\"\")");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/webroot/jwn/entire-rent.html"));
        assertEquals("整租", ((TextView) page.findViewById(R.id.tv_center_title)).getText().toString());

        // gotoNative with pageName login starts a new activity instead of loading a page, and
        // settle then has it on top.
        prompt(web, "call://NJump.gotoNative(\"{'pageName':'login'}\"|\"onLoggedIn\")");
        assertTrue(host.settle() instanceof LoginActivity);
    }

    @Test
    public void nCommonReportsAnEventToTheBackend() throws Exception {
        openPage();
        // The callback's text must report success, and heard() must hold no onError. Then the
        // newest event report the backend holds is checked: its data is the event string, and
        // appVersion is 1.7.1, the same version NApp answers.
        prompt(web, "call://NCommon.eventUpload(\"{'url':'" + JwnAPI.rootUrl + "/confucius','event':'agreement;;read'}\"|\"onReported\")");
        String answer = answer(web, "onReported");
        assertTrue(answer, answer.contains("上传成功"));
        assertFalse(heard().toString(), heard().toString().contains("onError"));
        // Reports accumulate across calls, so the one just sent is the last entry.
        List<String> reports = Backends.get().reports("event");
        JSONObject event = new JSONObject(reports.get(reports.size() - 1));
        assertEquals("agreement;;read", event.getString("data"));
        assertEquals("1.7.1", event.getString("appVersion"));

        // Same upload with request set to post; its report again arrives as the last event.
        prompt(web, "call://NCommon.eventUpload(\"{'url':'" + JwnAPI.rootUrl + "/confucius','request':'post','event':'agreement;;posted'}\"|\"onPosted\")");
        answer = answer(web, "onPosted");
        assertTrue(answer, answer.contains("上传成功"));
        reports = Backends.get().reports("event");
        assertEquals("agreement;;posted", new JSONObject(reports.get(reports.size() - 1)).getString("data"));
    }

    @Test
    public void nDeviceDialsAndWritesAMessage() throws Exception {
        openPage();
        // dial has no callback; it only starts an ACTION_DIAL intent with a tel: uri, read from
        // the activity's queue of started activities.
        prompt(web, "call://NDevice.dial(\"10086\")");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // sendMessage takes phoneNum and content; the content goes into the sms_body extra of an
        // ACTION_SENDTO intent to smsto: plus the number.
        prompt(web, "call://NDevice.sendMessage(\"{'phoneNum':'10086','content':'查询'}\")");
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("查询", sms.getStringExtra("sms_body"));
    }

    @Test
    public void nAppAnswersTheVersionAndTheModeNotChosenYet() throws Exception {
        openPage();
        prompt(web, "call://NApp.getVersionInfo(\"onVersion\")");
        // answer returns the whole loaded url, so the expectation spells out the javascript:
        // prefix, the quoted callback name, a null error and the data object.
        assertEquals("javascript:$$.platformAdapter.callback(\"onVersion\",null,{\"versionName\":\"1.7.1\",\"versionCode\":171})",
                answer(web, "onVersion"));
        prompt(web, "call://NApp.getMode(\"onMode\")");
        String mode = answer(web, "onMode");
        // Before any mode is chosen, getMode answers inside the data with ret 1 and the not-chosen
        // message, not through the error argument.
        assertTrue(mode, mode.contains("\"ret\":1") && mode.contains("用户未选择过使用模式"));
    }
}
