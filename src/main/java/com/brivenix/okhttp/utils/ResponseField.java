/*
 * Shared JSON field names; CommonJs uses DATA to wrap uploaded event payloads.
 */
package com.brivenix.okhttp.utils;

public class ResponseField {
    public static final String RET = "ret";
    public static final String DATA = "data";
    public static final String MSG = "msg";
}
