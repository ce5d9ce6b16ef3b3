/*
 * Keeps header configuration per page in a process-wide singleton, keyed by the simplified form of
 * the page URL so that URLs simplifying to the same value share one entry. Every method simplifies
 * its argument first and ignores an empty result. getStyle falls back to the generic style when no
 * entry or no style is stored.
 */
package com.brivenix.common.view.head;

import android.text.TextUtils;

import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.utils.UrlUtils;

import java.util.HashMap;

public class HeaderInfoCache {

    private static HeaderInfoCache instance;

    private HeaderInfoCache() {

    }

    public static HeaderInfoCache getInstance() {
        if (instance == null) {
            synchronized (HeaderInfoCache.class) {
                if (instance == null) {
                    instance = new HeaderInfoCache();
                }
            }
        }
        return instance;
    }

    private HashMap<String, HeaderInfo> headerCache = new HashMap<>();

    public HeaderInfo getHeaderInfo(String simpleUrl) {
        HeaderInfo info = null;
        String url = UrlUtils.getSimpleUrl(simpleUrl);
        if (!TextUtils.isEmpty(url) && headerCache.containsKey(url)) {
            info = headerCache.get(url);
        }
        return info;
    }

    /**
     * Returns true only when an entry was stored under the simplified URL and was removed.
     */
    public boolean removeHeaderInfo(String simpleUrl) {
        String url = UrlUtils.getSimpleUrl(simpleUrl);
        if (!TextUtils.isEmpty(url) && headerCache.containsKey(url)) {
            HeaderInfo headerInfo = headerCache.remove(url);
            return (headerInfo != null);
        }
        return false;
    }

    /**
     * A null info or an empty key is dropped silently. A second put for the same simple URL
     * replaces the first.
     */
    public void putHeaderInfo(String simpleUrl, HeaderInfo info) {
        String url = UrlUtils.getSimpleUrl(simpleUrl);
        if (!TextUtils.isEmpty(url) && info != null) {
            headerCache.put(url, info);
        }
    }

    public String getStyle(String simpleUrl) {
        HeaderInfo info = getHeaderInfo(UrlUtils.getSimpleUrl(simpleUrl));
        if (info != null && !TextUtils.isEmpty(info.getStyle())) {
            return info.getStyle();
        }
        return HeadResources.STYLE_GENERA;
    }
}
