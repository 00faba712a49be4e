/* Stand-in for the NoHttp library (not served): the HTTP method of a request. */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET,
    POST
}
