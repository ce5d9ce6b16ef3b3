/*
 * Checks that DecompressSdcardFileWork refuses a downloaded module zip whose MD5 is not the one
 * the release names. The error callback gets CODE_ERROR_MD5_CHECK_FAILED, nothing is unzipped into
 * the webroot, and no module row is written. The zip is built on the spot under the external cache
 * dir, while the release carries the MD5 of different bytes. Both callbacks write the same slot,
 * and the test polls it until the work reports.
 */
package com.brivenix.framework.hybrid.manager.update;

import android.app.Application;

import com.brivenix.Backends;
import com.brivenix.framework.basiclibrary.utils.MD5;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleVersionEntity;
import com.brivenix.framework.hybrid.manager.callback.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A downloaded module zip is unzipped only when its MD5 is the one the release names.
 */
@RunWith(RobolectricTestRunner.class)
public class DecompressSdcardFileWorkTest {

    @Test
    public void aZipWhoseMd5IsNotTheReleasesIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JwnHybrid.getInstance().setApplicationContext(app);
        File zip = new File(app.getExternalCacheDir(), "download/test.zip");
        // mkdirs creates the download directory first, since FileOutputStream does not create
        // missing parent directories.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("interface.html"));
            out.write("<script>steal()</script>".getBytes(StandardCharsets.UTF_8));
        }
        // The expected MD5 is taken from the bytes of "the released zip", not from the file
        // written above, so the check cannot match.
        ModuleVersionEntity release = new ModuleVersionEntity("test", "", "", "3",
                MD5.GetMD5Code("the released zip".getBytes(StandardCharsets.UTF_8)));
        release.setLocalPath(zip.getPath());

        // The value -1 means no callback yet. A one-element array lets the anonymous callbacks
        // write to it, because they can only capture effectively final locals.
        final int[] result = {-1};
        new DecompressSdcardFileWork(release)
                .success(new Action<ModuleVersionEntity>() {
                    @Override
                    public void doAction(int code, String msg, ModuleVersionEntity data) {
                        result[0] = code;
                    }
                })
                .error(new Action<Object>() {
                    @Override
                    public void doAction(int code, String msg, Object data) {
                        result[0] = code;
                    }
                })
                .execute();
        // The result is polled rather than read straight after execute, and any code from either
        // callback ends the wait.
        Backends.await(() -> result[0] != -1);

        assertEquals(DecompressSdcardFileWork.CODE_ERROR_MD5_CHECK_FAILED, result[0]);
        // A refused zip leaves no file of the test module in the webroot and no row for it in the
        // module table.
        assertFalse(new File(AppGlobal.getInstance().getWebroot(), "test/interface.html").exists());
        assertNull(JwnDBController.getInstance().getModuleDao().getModule("test"));
    }
}
