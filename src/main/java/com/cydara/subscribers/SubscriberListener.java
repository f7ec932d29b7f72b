package com.cydara.subscribers;

/**
 * Receives a request's outcome on the main thread: onStart when it is sent, onNext with the
 * reply, or onError with an error code ("30401002" no server, "30401003" other failure, or the
 * server's code) and the cause.
 */
public interface SubscriberListener<T> {
    void onStart();

    void onNext(T t);

    /**
     * The cause may carry the server's code as its message, as ApiException does.
     */
    void onError(String code, Throwable e);
}
