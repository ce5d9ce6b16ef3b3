package com.brivenix.scheduler;

/**
 * Separates where use-case work runs from where success and error callbacks are delivered, so
 * UseCaseHandler can work with any threading policy.
 */
public interface UseCaseScheduler {

    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response, final
    UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(final
                                                   UseCase.UseCaseCallback<V> useCaseCallback);
}
