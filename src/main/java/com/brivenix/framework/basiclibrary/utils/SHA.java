package com.brivenix.framework.basiclibrary.utils;

import java.nio.charset.Charset;

/**
 * SHA-256 of a text's UTF-8 bytes as lower-case hex; passwords are sent to the server so.
 */
public class SHA {

    public static String SHA256(String text) {
        // Reuses the hex form of MD5.digest. The result is always 64 lower-case hex characters.
        return MD5.digest("SHA-256", text.getBytes(Charset.forName("UTF-8")));
    }
}
