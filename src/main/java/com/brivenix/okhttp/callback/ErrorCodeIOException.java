package com.brivenix.okhttp.callback;

import java.io.IOException;

/**
 * The response's HTTP code is not 2xx.
 */
public class ErrorCodeIOException extends IOException {
    private int code;

    /**
     * As an IOException, it is also caught by any catch of IOException.
     */
    public ErrorCodeIOException(int code) {
        super("request failed , reponse's code is : " + code);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
