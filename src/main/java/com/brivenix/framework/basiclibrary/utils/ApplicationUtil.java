package com.brivenix.framework.basiclibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * The app's own package facts: version, manifest meta-data and the User-Agent of native requests.
 */
public class ApplicationUtil {

    private static Context appContext;

    /**
     * Keeps the application context for getAppInfo.
     */
    public static void init(Context context) {
        // The application context is kept, not the caller's, so this static field never holds an
        // Activity.
        appContext = context.getApplicationContext();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is not expected. It is rethrown
            // unchecked to keep callers free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * versionName of the manifest.
     */
    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getAppVersionName(Context context) {
        return getAppVersion(context);
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * The application's &lt;meta-data&gt; value under key, or null.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A manifest without meta-data and a missing key both give null.
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Non-text values from the manifest come back as text: an integer value 3 gives "3".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * User-Agent of the app's own requests: "package/versionName (Android release; model)".
     * Needs init first.
     */
    public static String getAppInfo() {
        // Throws NullPointerException before init. Example result: "a.b.c/1.2.0 (Android 10;
        // MODEL)".
        return appContext.getPackageName() + "/" + getAppVersion(appContext)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
