package com.brivenix.scheduler;

/**
 * A use case run by UseCaseHandler: Q is what it takes, P what it answers. Its result or error
 * goes to the callback set before run.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private Q mRequestValues;

    private UseCaseCallback<P> mUseCaseCallback;

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    /**
     * Package-private, so only classes in this package can start a use case. Set the request
     * values and the callback first.
     */
    void run() {
        // The values are passed as they are, null if setRequestValues was never called.
        executeUseCase(mRequestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /**
     * Data passed to a request.
     */
    public interface RequestValues {
    }

    /**
     * Data received from a request.
     */
    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(int errorCode, String errorMsg);
    }
}
