package com.brivenix.framework.hybrid.webview.manager;

import android.text.TextUtils;

import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.framework.hybrid.webview.IWebPage;

import java.util.ArrayList;
import java.util.List;

/**
 * One web container (WebPage/Activity) on WebManager's stack: its module and the urls it has
 * loaded, bottom to top. Urls are compared without their query and fragment.
 */
public class WebRecord {

    private final String mid;
    private IWebPage webPage;
    private final List<String> curWebRecords = new ArrayList<String>();

    public WebRecord(String mid, IWebPage webPage) {
        this.mid = mid;
        this.webPage = webPage;
    }

    public IWebPage getWebPage() {
        return webPage;
    }

    public void setWebPage(IWebPage webPage) {
        this.webPage = webPage;
    }

    public boolean webPageEquals(IWebPage page) {
        // This is an identity check, not equals, so a record matches only its own container
        // instance.
        return webPage == page;
    }

    public boolean midEquals(String otherMid) {
        return TextUtils.equals(mid, otherMid);
    }

    public List<String> getCurWebRecords() {
        // This is the live list, so changes made by callers alter this record's history.
        return curWebRecords;
    }

    public void addUrl(String url) {
        // Duplicates are kept, and the lookups below use the last occurrence.
        curWebRecords.add(url);
    }

    /**
     * @return the steps from the top url back to the last time url was loaded, or -1 when it never was
     */
    public int getBackSteps(String url) {
        int index = lastIndexOf(url);
        // For example, history [a, b, c, d] with url b gives 4 - 1 - 1 = 2 steps.
        return index < 0 ? -1 : curWebRecords.size() - 1 - index;
    }

    /**
     * @return the url loaded before the current one, or null when there is none
     */
    public String getTheLastUrl() {
        int size = curWebRecords.size();
        // For example, [a, b, c] gives b, and a single url gives null.
        return size < 2 ? null : curWebRecords.get(size - 2);
    }

    /**
     * Drops the urls above the last time url was loaded.
     */
    public void removeToUrl(String url) {
        int index = lastIndexOf(url);
        if (index >= 0) {
            // For example, [a, b?x=1, c] with url b keeps [a, b?x=1], and the stored url stays as
            // it was loaded. An unknown url changes nothing.
            curWebRecords.subList(index + 1, curWebRecords.size()).clear();
        }
    }

    private int lastIndexOf(String url) {
        String simpleUrl = UrlUtils.getSimpleUrl(url);
        for (int i = curWebRecords.size() - 1; i >= 0; i--) {
            if (UrlUtils.getSimpleUrl(curWebRecords.get(i)).equals(simpleUrl)) {
                return i;
            }
        }
        return -1;
    }
}
