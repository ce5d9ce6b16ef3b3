/*
 * Runs one OkHttpRequest through the shared client from OkHttpUtils. execute() blocks and returns
 * the raw Response. The two callback methods both enqueue the call and differ only in the executor
 * that delivers the result. Each async response must have a 2xx code, is parsed by the callback
 * and is closed before onResponse or onError is handed to that executor.
 */
package com.brivenix.okhttp.request;

import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.Callback;
import com.brivenix.okhttp.callback.ErrorCodeIOException;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One built request, run synchronously with execute() or asynchronously with a callback.
 */
public class RequestCall {
    /**
     * Runs each task at once on the calling thread, so callbacks stay on OkHttp's callback thread.
     */
    private static final Executor CALLING_THREAD = new Executor() {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    };

    private OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    private Call buildCall(Callback callback) {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest(callback));
    }

    /**
     * 同步请求
     */
    public Response execute() throws IOException {
        // The caller must close this Response; non-2xx codes are returned, not thrown.
        return buildCall(null).execute();
    }

    /**
     * 异步请求，回调在主线程
     */
    public void execute(Callback callback) {
        enqueue(callback, OkHttpUtils.getInstance().getDelivery());
    }

    /**
     * 异步请求，回调在请求线程
     */
    public void executeOnThread(Callback callback) {
        enqueue(callback, CALLING_THREAD);
    }

    private void enqueue(final Callback callback, final Executor delivery) {
        final int id = okHttpRequest.getId();
        buildCall(callback).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(delivery, callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    // A code such as 404 becomes an ErrorCodeIOException and takes the same path
                    // as a parse failure, so it reaches onError.
                    if (!response.isSuccessful()) {
                        throw new ErrorCodeIOException(response.code());
                    }
                    result = callback.parseNetworkResponse(response, id);
                } catch (Exception e) {
                    sendFailResult(delivery, callback, call, e, id);
                    return;
                } finally {
                    // Runs on every path, after parsing, so parseNetworkResponse must read all of
                    // the body it needs before returning.
                    response.close();
                }
                // Outside the try, so an exception thrown while delivering the success is not
                // turned into onError.
                sendSuccessResult(delivery, callback, call, result, id);
            }
        });
    }

    private void sendFailResult(Executor delivery, final Callback callback, final Call call, final Exception e, final int id) {
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(Executor delivery, final Callback callback, final Call call, final Object result, final int id) {
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(call, result, id);
            }
        });
    }
}
