/*
 * Calls NUI, NRiskCtrl and NShare through PluginPage on a page opened with no user, and checks
 * both the UI each plugin raises and the reply the page gets back. Dialogs are found through
 * Robolectric's latest-dialog shadows and pressed as a user would. The callback is then read with
 * answer, for the raw argument text, or with response, for parsed JSON. Activities started by the
 * plugins are reached by settling the host, and the page gets its reply once such an activity is
 * finished or left.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.common.view.MyProgressDialog;
import com.brivenix.ui.activity.ShareActivity;
import com.brivenix.ui.activity.WritePadActivity;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plugins a page calls with no user logged in: NUI (loading, tip, alert and confirm, pickers,
 * banners, where the ad service has no ad), NRiskCtrl (signature pad, sha256), NShare (share
 * chooser).
 */
@RunWith(RobolectricTestRunner.class)
public class PagePluginsTest {

    @Test
    public void loadingTipDialogsAndBannersOnThePage() throws Exception {
        PluginPage page = PluginPage.open(null);
        // The loading indicator is a view in the page's own layout, found by id, rather than a
        // dialog.
        MyProgressDialog loading = (MyProgressDialog) page.activity.findViewById(R.id.loading);
        page.call("NUI", "loadingBegin", "正在提交");
        assertTrue(loading.isLoadingShowing());
        // The text passed to loadingBegin becomes the loading view's message.
        assertEquals("正在提交", ((TextView) loading.findViewById(R.id.tv_load_dialog)).getText().toString());
        page.call("NUI", "loadingFinish");
        assertFalse(loading.isLoadingShowing());

        page.call("NUI", "tip", "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        page.call("NUI", "alert", "detail.html", "房源已下架", "知道了", "onAlert");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The alert cannot be cancelled, so its button is the only way out.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(BUTTON_POSITIVE).performClick();
        // The alert's callback gets a null error and, as its value, the first argument passed to
        // alert, detail.html.
        assertEquals("null,'detail.html'", page.answer("onAlert"));

        page.call("NUI", "confirm", "{\"title\":\"删除\",\"message\":\"确定删除？\",\"isCancel\":\"N\","
                + "\"leftBtn\":{\"text\":\"取消\",\"callback\":\"onNo\"},\"rightBtn\":{\"text\":\"删除\",\"callback\":\"onYes\"}}");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        assertEquals("null,''", page.answer("onYes"));

        // The latest dialog and the frame's child count are taken before the ad calls, so that an
        // added banner or a new interstitial would show up as a difference.
        Dialog last = ShadowDialog.getLatestDialog();
        FrameLayout frame = (FrameLayout) page.activity.findViewById(R.id.frameLayout);
        int children = frame.getChildCount();
        page.call("NUI", "showTopBanner");
        page.call("NUI", "showBelowBanner");
        page.call("NUI", "showInterstitial");
        page.call("NUI", "hideBanner");
        Backends.await(() -> true);
        // With no ad from the ad service, the banner calls add no view and the interstitial shows
        // no dialog.
        assertEquals(children, frame.getChildCount());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickersAnswerWhatIsPickedOrTheCancel() throws Exception {
        PluginPage page = PluginPage.open(null);
        page.call("NUI", "showPicker", "{\"type\":\"date\",\"title\":\"入住日期\"}", "onDate");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        Calendar today = Calendar.getInstance();
        JSONObject date = page.response("onDate").getJSONObject("data");
        assertEquals(today.get(Calendar.YEAR), date.getInt("year"));
        // Calendar counts months from 0 while the reply counts from 1: March is 2 in Calendar and
        // 3 in the reply.
        assertEquals(today.get(Calendar.MONTH) + 1, date.getInt("month"));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), date.getInt("day"));

        // The first wheel preselects index 1 (2室), and the second names no selection, so it
        // answers index 0.
        page.call("NUI", "showPicker", "{\"type\":\"column\",\"title\":\"户型\",\"columns\":"
                + "[{\"items\":[\"1室\",\"2室\",\"3室\"],\"selected\":1},{\"items\":[\"1厅\",\"2厅\"]}]}", "onRooms");
        // the two wheels share the row
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Idling the main looper runs layout, so the wheels have measured widths to compare.
        shadowOf(Looper.getMainLooper()).idle();
        // Two steps up from the item's text view is the wheel, whose width is compared with the
        // other wheel's.
        int roomsWidth = ((View) PluginPage.withText(picker, "2室").getParent().getParent()).getWidth();
        assertTrue(roomsWidth > 0);
        assertEquals(roomsWidth, ((View) PluginPage.withText(picker, "1厅").getParent().getParent()).getWidth());
        PluginPage.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The reply lists one index and value per wheel, in column order.
        assertEquals("[{\"index\":1,\"value\":\"2室\"},{\"index\":0,\"value\":\"1厅\"}]",
                page.response("onRooms").getJSONArray("data").toString());

        Dialog rooms = ShadowDialog.getLatestDialog();
        page.call("NUI", "showLinkagePicker", "{\"title\":\"商圈\",\"mid\":\"jwn\",\"dataSourcePath\":\"business_circle_city\","
                + "\"cityId\":\"310100\"}", "onCircle");
        // The linkage picker appears later, so the test waits until the latest dialog is no longer
        // the rooms picker.
        Backends.await(() -> ShadowDialog.getLatestDialog() != rooms);
        PluginPage.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The reply lists one id and name per level, the district first and then the business
        // circle.
        assertEquals("[{\"id\":\"310101\",\"name\":\"黄浦区\"},{\"id\":\"31010101\",\"name\":\"人民广场\"}]",
                page.response("onCircle").getJSONArray("data").toString());

        page.call("NUI", "showPicker", "{\"type\":\"time\"}", "onTime");
        // Cancelling the dialog answers ret 1 and a cancel message instead of a value.
        ShadowDialog.getLatestDialog().cancel();
        JSONObject cancelled = page.response("onTime");
        assertEquals(1, cancelled.getInt("ret"));
        assertEquals("用户点击了取消", cancelled.getString("msg"));
    }


    @Test
    public void signaturePadAnswersTheSignedImageOrTheCancel() throws Exception {
        PluginPage page = PluginPage.open(null);
        page.call("NRiskCtrl", "openSignature", "{}", "onSign");
        // settle returns the activity now on top, which is the signature pad that NRiskCtrl
        // started.
        Activity pad = page.host.settle();
        assertTrue(pad instanceof WritePadActivity);
        View paint = pad.findViewById(R.id.paint_view);
        long now = SystemClock.uptimeMillis();
        // A down, move and up sequence from (20,20) to (120,90) gives the pad a stroke before OK
        // is pressed.
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 90, 0));
        pad.findViewById(R.id.tablet_ok).performClick();
        // leave goes back to the page once the pad has gone, and only then is the reply there to
        // read.
        page.leave(WritePadActivity.class);
        JSONObject signed = page.response("onSign").getJSONObject("data");
        // imageData is the JPEG as a Base64 data URL, and imageLocalPath names a file that still
        // exists afterwards.
        assertTrue(signed.getString("imageData").startsWith("data:image/jpg;base64,"));
        assertTrue(new File(signed.getString("imageLocalPath")).exists());

        page.call("NRiskCtrl", "openSignature", "{}", "onSignAgain");
        // Cancel is pressed on the pad, then the host settles again so the page is back before its
        // reply is read.
        page.host.settle().findViewById(R.id.tablet_cancel).performClick();
        page.host.settle();
        assertEquals("签名取消", page.response("onSignAgain").getString("msg"));

        page.call("NRiskCtrl", "sha256", "{\"idCard\":\"110101199001011234\"}", "onSha");
        // The reply holds the SHA-256 of the idCard value as lowercase hex, under the same key.
        assertEquals("04e7358a07d7a12d426f8a3091293b19fd7a278b56163c5e9f7f0c7b41e7d233",
                page.response("onSha").getJSONObject("data").getString("idCard"));
    }

    @Test
    public void shareGoesToTheChosenChannelOrReportsAnUnknownOne() throws Exception {
        PluginPage page = PluginPage.open(null);
        page.call("NShare", "share", "{\"title\":\"整租两居\",\"url\":\"entire-rent.html\"}", "onShare");
        Activity chooser = page.host.settle();
        assertTrue(chooser instanceof ShareActivity);
        // Choosing a channel's row answers ret 0 with a success message as data.
        chooser.findViewById(R.id.linearLayout_happyhour).performClick();
        page.host.settle();
        JSONObject shared = page.response("onShare");
        assertEquals(0, shared.getInt("ret"));
        assertEquals("分享成功", shared.getString("data"));

        // the user backs out of the chooser
        page.call("NShare", "share", "{\"title\":\"整租两居\",\"url\":\"entire-rent.html\"}", "onShareLeft");
        assertTrue(page.host.settle() instanceof ShareActivity);
        // Backing out of the chooser answers a cancel message instead.
        page.host.back();
        assertEquals("分享取消", page.response("onShareLeft").getString("msg"));

        page.call("NShare", "share", "{\"platform\":\"qq\"}", "onQQ");
        // For a platform that has no share set up, the reply's msg names that platform.
        assertEquals("未配置分享平台：qq", page.response("onQQ").getString("msg"));
    }
}
