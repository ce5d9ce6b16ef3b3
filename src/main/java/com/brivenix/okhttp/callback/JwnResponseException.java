/*
 * Carries the server's ret code and message; the message is also the exception's own message, and
 * cause may be null.
 */
package com.brivenix.okhttp.callback;

/**
 * The server answered with ret != 0.
 */
public class JwnResponseException extends Exception {
    private int code;
    private String msg;

    public JwnResponseException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
