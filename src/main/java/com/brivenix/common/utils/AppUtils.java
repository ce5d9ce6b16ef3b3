package com.brivenix.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Facts about the running app process.
 */
public class AppUtils {

    /**
     * The name of this process ("com.brivenix" for the main one, other names for the push
     * processes), or null when it can't be told.
     */
    public static String getProcessName(Context context) {
        // From API 28 the name is read directly, with no lookup.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Older versions look for this pid among the running processes. The result is null when
        // the service, the list or a match is missing.
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
