/*
 * Helpers to check whether a string parses as a URL and to append one query parameter to a URL.
 */
package com.brivenix.okhttp.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {


    /**
     * A string counts as a URL when java.net.URL accepts it, which needs a protocol it recognises.
     * A parse failure is logged and gives false.
     */
    public static boolean isUrl(String url) {
        boolean result = false;
        try {
            URL urlObj = new URL(url);
            urlObj.getProtocol();
            result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            L.e(e.toString());
        }
        return result;
    }


    /**
     * 拼接get请求的参数url
     *
     * @param url
     * @param name
     * @param value
     * @return
     */
    public static StringBuilder appendGetUrl(String url, String name, String value) {
        // An empty or null url gives an empty builder instead of a bare query like "?name=value".
        if (TextUtils.isEmpty(url)) {
            return new StringBuilder("");
        }

        // A "?" after the first character means a query already exists. So "a/b?x=1" with
        // ("y","2") becomes "a/b?x=1&y=2", and "a/b" becomes "a/b?y=2". Name and value are
        // appended without encoding.
        return new StringBuilder(url)
                .append(url.indexOf("?") > 0 ? "&" : "?")
                .append(name)
                .append("=")
                .append(value);
    }
}
