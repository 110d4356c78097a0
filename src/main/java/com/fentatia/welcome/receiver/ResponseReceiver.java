package com.fentatia.welcome.receiver;

/**
 * Callback that receives a response of type T.
 */
public interface ResponseReceiver<T> {

    /**
     * Called with the response data, typed as the ResponseReceiver's type parameter.
     */
    void onResponse(T t);
}
