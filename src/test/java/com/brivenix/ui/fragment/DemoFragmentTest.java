/*
 * Runs two tests over the launched app. The first opens the demo menu, presses rows by their drawn
 * label, checks which screen settles on top, and backs out to the menu. The second builds screens
 * with Robolectric and recreates them. It then counts the fragments attached to each content
 * container and checks that the presenter answers, through a loaded page, a filled city list, a
 * saved switch or a refused number. find searches a view tree depth-first for the first view of a
 * type.
 */
package com.brivenix.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.ui.activity.AboutActivity;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.DemoActivity;
import com.brivenix.ui.activity.IMHomeActivity;
import com.brivenix.ui.activity.MySettingActivity;
import com.brivenix.ui.activity.SearchActivity;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.WritePadActivity;
import com.brivenix.ui.activity.login.FindPasswordActivity;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.login.RegisterActivity;
import com.brivenix.ui.fragment.login.VerificationCodeLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The demo menu over the started app: each button opens its screen (about shows the tenant's wallet
 * page), feedback has no screen here, and the single photo choice can be cancelled. Taking and
 * uploading photos are the photo tests'.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoFragmentTest {
    /**
     * A new instance is created for each test method, so each test drives its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        Backends.get();
        Activity top = host.launch();
        // Up to ten settles until the login screen is on top; the menu is then started from it.
        for (int i = 0; i < 10 && !(top instanceof LoginActivity); i++) {
            top = host.settle();
        }
        DemoActivity.start(top);
        Activity demo = host.settle();

        Activity about = press(demo, "关于");
        assertTrue(about instanceof AboutActivity);
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_center_title)).getText().toString());
        // The about screen's page is the tenant wallet page, read from the first WebView in its
        // window.
        assertTrue(shadowOf(find(about.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
                .contains("/jwn/tenant-wallet.html"));
        // Backing out returns the menu itself, which shows the about screen was started over it
        // and finished.
        assertSame(demo, host.back());

        Activity web = press(demo, "native api list for h5");
        assertTrue(web instanceof WebActivity);
        assertTrue(shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
                .contains("/test/interface.html"));
        host.back();

        assertTrue(press(demo, "城市列表") instanceof AreaActivity);
        host.back();
        assertTrue(press(demo, "电子签名") instanceof WritePadActivity);
        host.back();
        assertTrue(press(demo, "聊天") instanceof IMHomeActivity);
        assertSame(demo, host.back());
        // Feedback opens nothing: the settled top is still the menu.
        assertSame(demo, press(demo, "反馈"));

        press(demo, "单张拍照");
        // The latest popup window is read from the application's shadow; cancelling it closes it
        // and gives the cancel toast.
        PopupWindow choice = shadowOf(demo.getApplication()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
        assertFalse(choice.isShowing());
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Screens recreated as on a rotation: each shows one fragment, and its presenter answers it
     * (the about page loads, the cities list, a switch is saved, a malformed number is refused).
     */
    @Test
    public void recreatedScreensShowOneFragmentThatWorks() throws Exception {
        Backends.get();
        Activity top = host.launch();
        for (int i = 0; i < 10 && !(top instanceof LoginActivity); i++) {
            top = host.settle();
        }
        Activity about = recreated(AboutActivity.class);
        // Exactly one fragment in contentFrame after recreation; a count of two would mean a
        // second fragment was added over the restored one.
        assertEquals(1, shown(about, R.id.contentFrame));
        assertTrue(shadowOf(find(about.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
                .contains("/jwn/tenant-wallet.html"));
        assertEquals(1, shown(recreated(SearchActivity.class), R.id.contentFrame));

        Activity area = recreated(AreaActivity.class);
        assertEquals(1, shown(area, R.id.contentFrame));
        // More than three cities in the list shows that the recreated screen's presenter loaded
        // its data.
        Backends.await(() -> ((ListView) area.findViewById(R.id.lv_city)).getAdapter().getCount() > 3);

        Activity settings = recreated(MySettingActivity.class);
        assertEquals(1, shown(settings, R.id.contentFrame));
        Switch sound = (Switch) settings.findViewById(R.id.soundSwitch_setting);
        sound.performClick();
        // The saved preference is a string, so it is compared with String.valueOf of the switch
        // state; the wait covers a save that lands later.
        Backends.await(() -> String.valueOf(sound.isChecked()).equals(settings.getSharedPreferences("user_setting", 0)
                .getString("switcher_name_notification_sound", null)));

        Activity login = recreated(LoginActivity.class);
        // The login screen holds two fragments in its view pager, and only the verification-code
        // tab has its form checked.
        assertEquals(2, shown(login, R.id.login_viewPager));
        for (Fragment tab : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (tab instanceof VerificationCodeLoginFragment) {
                assertRefused(tab.getView());
            }
        }
        Activity register = recreated(RegisterActivity.class);
        assertEquals(1, shown(register, R.id.contentFrame));
        assertRefused(register.findViewById(R.id.contentFrame));
        Activity findPassword = recreated(FindPasswordActivity.class);
        assertEquals(1, shown(findPassword, R.id.contentFrame));
        assertRefused(findPassword.findViewById(R.id.contentFrame));
    }

    private static Activity recreated(Class<? extends Activity> screen) throws Exception {
        // setup runs the activity to resumed; recreate rebuilds it from its saved state, and get
        // returns the rebuilt instance.
        Activity activity = Robolectric.buildActivity(screen).setup().recreate().get();
        Backends.await(() -> true);
        return activity;
    }

    private static int shown(Activity activity, int container) {
        int count = 0;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Null entries in the fragment list are skipped, and only fragments attached to the
            // given container id are counted.
            count += fragment != null && fragment.getId() == container ? 1 : 0;
        }
        return count;
    }

    /** A malformed number asks for no code: the form's presenter refuses it. */
    private static void assertRefused(View form) {
        ((EditText) form.findViewById(R.id.et_mobile)).setText("1000000");
        // Toasts are cleared so that only this click can supply the latest one; a toast from an
        // earlier form would otherwise pass the check.
        ShadowToast.reset();
        form.findViewById(R.id.tv_send_validate_code_request).performClick();
        // A seven-digit number is refused before any code is requested.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the menu's button of that label, as the list draws it. */
    private Activity press(Activity demo, String label) throws Exception {
        // Each row is built through the adapter with a null convertView and compared by its text;
        // the row itself takes the click.
        ListView menu = (ListView) demo.findViewById(R.id.lv_demo);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View button = menu.getAdapter().getView(i, null, menu);
            if (label.equals(((TextView) button).getText().toString())) {
                button.performClick();
                // When the click starts nothing, settle returns the menu itself, which the
                // feedback check relies on.
                return host.settle();
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Pre-order, depth-first search; it returns the first view of the type, or null if none is
     * found.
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
