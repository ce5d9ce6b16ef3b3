package com.brivenix.framework.hybrid.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Splits the scheme off a url, to tell web urls from the bridge's "JWN:plugin:function:params".
 */
public class UrlParse {

    /**
     * Schemes are compared after lowercasing, so "HTTP" counts as standard. Any other scheme, such
     * as the bridge's, does not.
     */
    private static final List<String> STANDARD_PROTOCOLS = Arrays.asList(
            "http", "https", "file", "about", "data", "javascript", "content", "ftp");

    /**
     * The text before the first ':', or "" when there is none.
     */
    public static String getProtocol(String url) {
        if (url == null) {
            return "";
        }
        // Only the first ':' counts, so "JWN:plugin:function" gives "JWN".
        int index = url.indexOf(':');
        return index < 0 ? "" : url.substring(0, index);
    }

    public static boolean isStandardProtocol(String protocol) {
        return protocol != null && STANDARD_PROTOCOLS.contains(protocol.toLowerCase());
    }
}
