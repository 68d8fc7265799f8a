/*
 * Reports a request's result: either a parsed response object or a NetworkError describing the
 * failure.
 */
package com.elritor.powakaddy.network;

public interface ResponseCallback {
    void onSuccess(Object responseModel);

    void onError(NetworkError networkError);
}
