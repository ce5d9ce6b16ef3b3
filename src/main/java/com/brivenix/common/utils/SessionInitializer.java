package com.brivenix.common.utils;

import android.webkit.CookieManager;

/**
 * Prepares the web session of the hybrid pages at app start: the WebView cookie store accepts
 * cookies, and init(true) starts a fresh session by dropping the session cookies. Throws when the
 * device has no WebView.
 */
public class SessionInitializer {

    /**
     * Created on the first getInstance() call.
     */
    private static SessionInitializer instance;

    private SessionInitializer() {
    }

    public static synchronized SessionInitializer getInstance() {
        if (instance == null) {
            instance = new SessionInitializer();
        }
        return instance;
    }

    public void init(boolean clearSession) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Hybrid pages can set cookies only after this.
        cookieManager.setAcceptCookie(true);
        if (clearSession) {
            // Only cookies without an expiry are removed. Persistent cookies stay.
            cookieManager.removeSessionCookie();
        }
    }
}
