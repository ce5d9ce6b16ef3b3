/*
 * Static gate for opening web pages: shouldOpenPage refuses a URL equal to the last opened one, or
 * any request within 800 ms of the last accepted one. reset and setLastUrl replace the remembered
 * URL.
 */
package com.brivenix.common.utils;

import com.orhanobut.logger.Logger;

/**
 * 此类用来防止同一页面在较短时间内多次点击
 */
public class WebClickGuard {

    private static long lastClickTime;

    private static final String TAG = "MultiWebClickEventHandler";

    private static String lastUrl;

    /**
     * 防止同一页面 或者点击时间过快
     */
    public static boolean shouldOpenPage(String pageUrl) {
        long interval = System.currentTimeMillis() - lastClickTime;

        // Refused calls leave lastClickTime unchanged. For example, with a page accepted at 1000
        // ms, a click at 1500 ms (500 ms later) is refused, while a different URL at 1900 ms (900
        // ms later) is accepted.
        if ((lastUrl != null && lastUrl.equals(pageUrl)) || (interval >= 0 && interval <= 800)) {
            //点击了重复的按钮
            Logger.t(TAG).e("打开的是重复页面或者点击间隔太短，不继续打开页面：" + pageUrl);
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            lastUrl = pageUrl;
            return true;
        }
    }


    public static void setLastUrl(String pageUrl) {
        lastUrl = pageUrl;
    }

    /**
     * 点击流程结束后清除数据
     */
    public static void reset() {
        lastUrl = "";
    }
}
