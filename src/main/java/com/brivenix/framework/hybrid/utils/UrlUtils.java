package com.brivenix.framework.hybrid.utils;

import android.text.TextUtils;

import com.brivenix.common.utils.AppConfigFlags;
import com.brivenix.framework.hybrid.AppGlobal;

/**
 * Urls of module pages: a module's page is <webroot>/<mid>/<page>, the local unzipped webroot, or
 * the online H5 base url when IS_ONLINE_FOR_H5 is "true".
 */
public class UrlUtils {

    /**
     * The full url of a module's page. Urls that already carry a scheme pass unchanged; an empty
     * relative url gives "" (then a back goes by mid alone).
     */
    public static String computePath(String mid, String relativeUrl) {
        if (TextUtils.isEmpty(relativeUrl)) {
            return "";
        }
        if (relativeUrl.contains("://")) {
            return relativeUrl;
        }
        // The root is looked up on every call and is not cached here.
        String root = AppConfigFlags.isOnlineForH5() ? AppGlobal.getInstance().getBaseUrl()
                : AppGlobal.getInstance().getFileWebroot();
        StringBuilder builder = new StringBuilder(root);
        if (!root.endsWith("/")) {
            builder.append('/');
        }
        // An empty mid puts the page directly under the root.
        if (!TextUtils.isEmpty(mid)) {
            builder.append(mid).append('/');
        }
        return builder.append(relativeUrl.startsWith("/") ? relativeUrl.substring(1) : relativeUrl).toString();
    }

    /**
     * The digits of a version name: "1.2.0" gives "120".
     */
    public static String getAppVersionName(String versionName) {
        // Every non-digit is dropped, not only dots, so "1.2.0-b3" gives "1203".
        return versionName == null ? "" : versionName.replaceAll("\\D", "");
    }

    /**
     * The url without its query and fragment.
     */
    public static String getSimpleUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        // The earlier of '?' and '#' ends the url, so "a#b?c" gives "a".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    public static boolean isUrl(String url) {
        return com.brivenix.okhttp.utils.UrlUtils.isUrl(url);
    }
}
