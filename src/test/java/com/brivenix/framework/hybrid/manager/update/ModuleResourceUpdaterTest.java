package com.brivenix.framework.hybrid.manager.update;

import android.app.Application;
import android.os.Environment;

import com.brivenix.Backends;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The hybrid resources as the app's start sets them up: the preset modules are unzipped from the
 * assets, and a newer module release on the backend replacement is downloaded, its md5 checked and
 * unzipped over the preset one.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleResourceUpdaterTest {

    @Test
    public void presetModulesAreUnzippedAndANewerReleaseReplacesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JwnConfigMgr.init(app);
        Backends.get();
        JwnHybrid.getInstance().setApplicationContext(app);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. The code it writes is read back after the wait.
        final int[] finished = new int[1];
        JwnHybrid.getInstance().initResTask(app, "device", new OnUpdateFinishedListener() {
            @Override
            public void onUpdateFinished(int code, String msg, Object object) {
                finished[0] = code;
            }

            @Override
            public void onUpdateDialog() {
            }
        });

        // "test" is 1 in the assets and 2 on the backend; "jwn" is 1 in both. The downloaded zip
        // is deleted once unzipped.
        File zip = new File(Environment.getExternalStorageDirectory(), "download/test.zip");
        // The update finishes off the main thread. The wait ends only when the stored row reads 2
        // and the downloaded zip has been deleted.
        Backends.await(() -> "2".equals(version("test")) && !zip.exists());
        assertEquals(1, finished[0]);
        assertEquals("1", version("jwn"));
        File webroot = new File(AppGlobal.getInstance().getWebroot());
        assertTrue(new File(webroot, "jwn/entire-rent.html").isFile());
        assertTrue(new File(webroot, "test/interface.html").isFile());

        // a preset newer in its second part than the stored module (1.10 over 1.9) is unzipped
        Reflect.on(ModulesManager.getInstance().getConfigItemNamed("jwn")).call("find", "version").call("resetLogicValue", "1.10");
        // Raising the preset's configured version to 1.10 below makes the assets newer than the
        // row about to be stored.
        ModuleInfo stored = new ModuleInfo();
        stored.setMid("jwn");
        // Compared as strings, "1.10" sorts before "1.9", because '1' < '9'. Part by part, 10 > 9,
        // so unzipping here shows the second parts are compared as numbers.
        stored.setVersion("1.9");
        JwnDBController.getInstance().getModuleDao().updateModule(stored);
        JwnHybrid.getInstance().getPreCompressModules().remove("jwn");
        final String[] result = new String[1];
        // Both callbacks write the message, so when unzipping fails the assertion below shows the
        // error text.
        new DecompressAssetsFileWork(stored)
                .success((state, msg, data) -> result[0] = msg)
                .error((state, msg, data) -> result[0] = msg)
                .decompressPreInstalledModule(stored);
        assertEquals("解压完成", result[0]);
        assertEquals("1.10", version("jwn"));
    }

    /**
     * Null while the module has no row yet, so the await keeps polling instead of throwing.
     */
    private static String version(String mid) {
        ModuleInfo module = JwnDBController.getInstance().getModuleDao().getModule(mid);
        return module == null ? null : module.getVersion();
    }
}
