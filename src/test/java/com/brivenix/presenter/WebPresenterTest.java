/*
 * Runs Robolectric over a module page whose module was tampered with, starts the forced update
 * from its dialog, and closes the page at once. The test settles the host until the page file
 * under the webroot equals the released copy in the sources, then settles once more, so the
 * update's completion is delivered after its page is gone.
 */
package com.brivenix.presenter;

import com.brivenix.AppHost;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.manager.ModulesScanerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;

/**
 * The web page's forced update of its module, when the page is closed before the update ends.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPresenterTest {

    @Test
    public void aPageClosedWhileItsForcedUpdateRunsLeavesTheUpdateToEnd() throws Exception {
        AppHost host = new AppHost();
        JwnCommonDialog dialog = ModulesScanerTest.openATamperedModulePage(host);
        // The dialog's right button starts the forced update.
        dialog.textview_right.performClick();
        // Finishing the top screen right away means the update is still running when its page
        // closes.
        host.top().finish();
        File page = new File(AppGlobal.getInstance().getWebroot(), "test/interface.html");
        byte[] released = Files.readAllBytes(new File("src/main/modules/test/interface.html").toPath());
        // Settles up to ten times and stops early once the installed page matches the released
        // bytes.
        for (int i = 0; i < 10 && !Arrays.equals(released, Files.readAllBytes(page.toPath())); i++) {
            host.settle();
        }
        assertArrayEquals(released, Files.readAllBytes(page.toPath()));
        // the update's end reaches the closed page
        host.settle();
    }
}
