/*
 * Runs a use case on a scheduler and routes its outcome back through that same scheduler. execute
 * stores the request values on the use case, swaps its callback for a wrapper, then submits run()
 * to the scheduler. When the use case reports success or error, the wrapper calls this handler,
 * which passes the caller's callback to the scheduler for delivery. With the default
 * ThreadPoolScheduler, run() happens on a pool thread and delivery on the main thread.
 */
package com.brivenix.scheduler;

import android.support.annotation.NonNull;

public class UseCaseHandler {

    private static UseCaseHandler instance;
    public UseCaseHandler(UseCaseScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static UseCaseHandler getInstance() {
        if (instance == null) {
            // The first call creates one handler over a new ThreadPoolScheduler and later calls
            // return it. The public constructor lets a caller supply another scheduler instead.
            instance = new UseCaseHandler(new ThreadPoolScheduler());
        }
        return instance;
    }

    private final UseCaseScheduler scheduler;

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            @NonNull final UseCase<T, R> useCase, T values, @NonNull UseCase.UseCaseCallback<R>
            callback) {
        useCase.setRequestValues(values);
        // Without this wrapper the use case would call the caller's callback directly on the
        // worker thread, skipping the scheduler's delivery step.
        useCase.setUseCaseCallback(new UseCaseCallbackWrapper<R>(callback, this));

        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    public <V extends UseCase.ResponseValue> void notifyResponse(final V response, final
    UseCase.UseCaseCallback<V> useCaseCallback) {

        scheduler.notifyResponse(response, useCaseCallback);

    }

    private <V extends UseCase.ResponseValue> void notifyError(
            final UseCase.UseCaseCallback<V> useCaseCallback) {

        scheduler.onError(useCaseCallback);
    }


    private static final class UseCaseCallbackWrapper<V extends UseCase.ResponseValue> implements
            UseCase.UseCaseCallback<V> {

        private final UseCase.UseCaseCallback<V> callback;
        private final UseCaseHandler handler;

        public UseCaseCallbackWrapper(UseCase.UseCaseCallback<V> callback,
                                      UseCaseHandler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onSuccess(V response) {
            forwardSuccess(response);
        }

        public void forwardSuccess(V response) {
            handler.notifyResponse(response, callback);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // errorCode and errorMsg stop here, since notifyError takes only the callback, so the
            // scheduler decides what onError receives.
            handler.notifyError(callback);

        }

    }
}
