/*
 * Immutable pair handed to the callback's onSuccess; for codes of 400 and above the dispatcher
 * fills the body from the error stream.
 */
package com.soldaro.saicgmac.signingverification.common.http;

/**
 * An answered request: the HTTP status and the body read from it.
 */
public class HttpResponse<T> {
    private final int code;
    private final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
