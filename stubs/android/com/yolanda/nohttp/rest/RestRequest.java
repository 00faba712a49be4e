/* Stand-in for the NoHttp library (not served): base class for requests, holding url, method,
   parameters (in the order added) and cache mode. Subclasses parse the body. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RestRequest<T> implements Request<T> {

    private String url;
    private final RequestMethod requestMethod;
    private final Map<String, String> params = new LinkedHashMap<>();
    private CacheMode cacheMode = CacheMode.ONLY_REQUEST_NETWORK;

    public RestRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public RestRequest(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    @Override
    public void add(String key, String value) {
        params.put(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }
}
