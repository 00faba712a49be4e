/* Stand-in for the NoHttp library (not served): the outcome of a request as handed to an
   OnResponseListener. */
package com.yolanda.nohttp.rest;

public interface Response<T> {

    /**
     * The parsed result; null when the request failed.
     */
    T get();

    /**
     * The HTTP status code, or -1 when no response arrived.
     */
    int responseCode();

    /**
     * Why the request failed (network, HTTP status or parsing); null on success.
     */
    Exception getException();
}
