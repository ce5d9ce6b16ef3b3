package com.brivenix.framework.hybrid.manager;

import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.ui.activity.main.MainActivity;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static com.brivenix.ui.fragment.web.PageScript.openAgreementPage;
import static com.brivenix.ui.fragment.web.PageScript.prompt;
import static com.brivenix.ui.fragment.web.PageScript.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tamper check of module files (config isCheckFileMD5) against the manifest that comes,
 * encrypted, with a module release from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesScanerTest {

    @Test
    public void aTamperedModuleFileAsksForTheForcedUpdateThatRestoresIt() throws Exception {
        AppHost host = new AppHost();
        // the tampered file is loaded right after the page's script
        JwnCommonDialog dialog = openATamperedModulePage(host, true);
        assertEquals("您需要升级才可以继续使用!", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());

        dialog.textview_right.performClick();
        File page = new File(AppGlobal.getInstance().getWebroot(), "test/interface.html");
        byte[] released = Files.readAllBytes(new File("src/main/modules/test/interface.html").toPath());
        // Up to 10 settles are allowed for the update to restore the file. The assert after the
        // loop then reports a restore that never came.
        for (int i = 0; i < 10 && !Arrays.equals(released, Files.readAllBytes(page.toPath())); i++) {
            host.settle();
        }
        assertArrayEquals(released, Files.readAllBytes(page.toPath()));
        // The top activity is the message, so a failure names the screen that was left open.
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
    }

    public static JwnCommonDialog openATamperedModulePage(AppHost host) throws Exception {
        return openATamperedModulePage(host, false);
    }

    /**
     * From the app's start, with the tamper check on, to a page of the test module (whose release
     * 2 with its manifest replaced the preset one); the page's file is changed and loaded again,
     * with afterAnother right after the page's script, both before the scanner gets to them.
     * Returns the dialog the page then shows.
     */
    static JwnCommonDialog openATamperedModulePage(AppHost host, boolean afterAnother) throws Exception {
        // This sets the running config map only, not config.xml.
        JwnConfigMgr.getConfigMap().put("isCheckFileMD5", "true");
        Backends.get();
        WebView agreement = webView(openAgreementPage(host));
        // The manifest used for the check is the one from release 2, so the page waits until that
        // release is recorded.
        Backends.await(() -> {
            ModuleInfo module = JwnDBController.getInstance().getModuleDao().getModule("test");
            return module != null && "2".equals(module.getVersion());
        });
        // This is the call that the page's script would make through prompt.
        prompt(agreement, "call://NJump.open(\"{'mid':'test','url':'interface.html'}\"|\"\")");
        WebView web = webView(host.settle());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/webroot/test/interface.html"));

        // The file is overwritten after the page loaded, so its MD5 no longer matches the
        // manifest.
        Files.write(new File(AppGlobal.getInstance().getWebroot(), "test/interface.html").toPath(),
                "<script>steal()</script>".getBytes(StandardCharsets.UTF_8));
        // A task waiting on this latch holds the scanner thread until both loads are queued behind
        // it. countDown then releases them in order.
        CountDownLatch queued = new CountDownLatch(1);
        if (afterAnother) {
            Handler scanner = Reflect.on(ModulesScaner.getInstance()).get("mScanerHandler");
            scanner.post(() -> {
                try {
                    queued.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the thread still sees it.
                    Thread.currentThread().interrupt();
                }
            });
            shadowOf(web).getWebViewClient().onLoadResource(web, "file:///android_asset/HybridKit.js");
        }
        shadowOf(web).getWebViewClient().onLoadResource(web, url);
        queued.countDown();
        // the scanner shows the dialog from its own thread: wait until its buttons are set
        Backends.await(() -> ShadowDialog.getLatestDialog() instanceof JwnCommonDialog
                && ((JwnCommonDialog) ShadowDialog.getLatestDialog()).textview_right != null
                && shadowOf(((JwnCommonDialog) ShadowDialog.getLatestDialog()).textview_right).getOnClickListener() != null);
        return (JwnCommonDialog) ShadowDialog.getLatestDialog();
    }
}
