/* Stand-in for the NoHttp library (not served): a request that the RequestQueue sends. It carries
   the url, method, form parameters and cache mode, and turns the response body into T. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.util.Map;

public interface Request<T> {

    String url();

    void setUrl(String url);

    RequestMethod getRequestMethod();

    /**
     * Adds a parameter: in the query string for GET, in the form body for POST.
     */
    void add(String key, String value);

    Map<String, String> getParams();

    void setCacheMode(CacheMode cacheMode);

    /**
     * Called on the worker thread with the body of a successful (2xx) response.
     */
    T parseResponse(byte[] responseBody);
}
