/* Stand-in for the NoHttp library (not served): a GET request whose result is the response body
   as UTF-8 text. */
package com.yolanda.nohttp.rest;

import java.nio.charset.StandardCharsets;

public class StringRequest extends RestRequest<String> {

    public StringRequest(String url) {
        super(url);
    }

    @Override
    public String parseResponse(byte[] responseBody) {
        return new String(responseBody, StandardCharsets.UTF_8);
    }
}
