package com.brivenix.okhttp.interceptor;

import com.brivenix.okhttp.utils.ResponseField;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Peeks each JSON body, without consuming it, for the server codes of an expired token (40001)
 * and of a forced app update (40002).
 */
public class ErrorHandlerInterceptor implements Interceptor {
    private static final int CODE_TIME_OUT = 40001;
    private static final int CODE_FORCE_APP_UPDATE = 40002;
    /**
     * Bodies carrying these codes are small; a longer body is only peeked up to this size.
     */
    private static final long PEEK_LIMIT = 64 * 1024;

    private JwnHttpErrorCodeWatcher watcher;

    public ErrorHandlerInterceptor(JwnHttpErrorCodeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // peekBody copies up to PEEK_LIMIT bytes, so the caller can still read the whole body.
        String body = response.peekBody(PEEK_LIMIT).string();
        // Only bodies starting with '{' are parsed, so leading whitespace or an array skips the
        // check.
        if (body.startsWith("{")) {
            try {
                // A missing ret counts as 0, so no watcher is called.
                int ret = new JSONObject(body).optInt(ResponseField.RET, 0);
                if (ret == CODE_TIME_OUT) {
                    watcher.onTimeOut();
                } else if (ret == CODE_FORCE_APP_UPDATE) {
                    // The watcher receives the peeked text, which is cut off past 64 KiB.
                    watcher.forceAppUpdate(body);
                }
            } catch (JSONException e) {
                // not a JSON object: nothing to check
            }
        }
        // The response is returned unchanged whether or not a watcher ran.
        return response;
    }

    public interface JwnHttpErrorCodeWatcher {
        void onTimeOut();

        void forceAppUpdate(String body);
    }
}
