/* Stand-in for the NoHttp library (not served): the cache policy a request is tagged with. Every
   request here goes to the network; the mode is only kept on the request. */
package com.yolanda.nohttp.rest;

public enum CacheMode {
    ONLY_REQUEST_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
