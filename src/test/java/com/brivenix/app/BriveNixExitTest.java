/*
 * Opens the forced-update dialog that ModulesScanerTest.openATamperedModulePage leaves on screen
 * and presses its left button, the choice that refuses the update. That choice ends the app with
 * System.exit. A SecurityManager installed just for the click records the exit status and throws
 * instead, so the JVM running the tests stays up. It is removed in finally, so later tests run
 * without it.
 */
package com.brivenix.app;

import com.brivenix.AppHost;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.framework.hybrid.manager.ModulesScanerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Leaving the app (BriveNix.exitApp), up to the process end, which the test refuses so that the
 * JVM goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class BriveNixExitTest {

    @Test
    public void refusingTheForcedUpdateOfATamperedModuleEndsTheApp() throws Exception {
        AppHost host = new AppHost();
        JwnCommonDialog dialog = ModulesScanerTest.openATamperedModulePage(host);

        // Starts at -1, so if exit is never called the check for status 0 fails.
        final int[] exitStatus = {-1};
        // checkPermission is overridden empty, so only exit is refused and every other permission
        // check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("the process would end here");
            }
        });
        try {
            dialog.textview_left.performClick();
        } catch (SecurityException expected) {
            // System.exit(0) was called
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(host.top().isFinishing());
        assertNull(host.settle());
    }
}
