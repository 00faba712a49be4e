/* Stand-in for the NoHttp library (not served): the Response built by the RequestQueue. */
package com.yolanda.nohttp.rest;

class RestResponse<T> implements Response<T> {

    private final T result;
    private final int responseCode;
    private final Exception exception;

    RestResponse(T result, int responseCode, Exception exception) {
        this.result = result;
        this.responseCode = responseCode;
        this.exception = exception;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public int responseCode() {
        return responseCode;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
