/* Stand-in for the NoHttp library (not served): a request queue doing real HTTP with okhttp on
   background threads and delivering every callback on the main Looper. */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.yolanda.nohttp.RequestMethod;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "RequestQueue");
        thread.setDaemon(true);
        return thread;
    });

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mainHandler.post(() -> listener.onStart(what));
        executor.execute(() -> {
            final Response<T> response = execute(request);
            mainHandler.post(() -> {
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    /**
     * Every request goes to the network here; the cache mode set on the request is never read,
     * unlike NoHttp, which can answer from its cache by that mode.
     */
    private <T> Response<T> execute(Request<T> request) {
        int code = -1;
        try {
            com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
            // Only POST gets a body, and every other method goes out as a GET here, whereas NoHttp
            // sends the request's own method.
            if (request.getRequestMethod() == RequestMethod.POST) {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                builder.url(request.url()).post(form.build());
            } else {
                HttpUrl.Builder url = HttpUrl.parse(request.url()).newBuilder();
                for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                    // Fully form-encoded: JSON characters such as { } stay out of the raw url.
                    url.addEncodedQueryParameter(URLEncoder.encode(param.getKey(), "UTF-8"),
                            URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                builder.url(url.build()).get();
            }
            com.squareup.okhttp.Response response = client.newCall(builder.build()).execute();
            code = response.code();
            byte[] body = response.body().bytes();
            if (!response.isSuccessful()) {
                return new RestResponse<>(null, code, new IOException("HTTP " + code + " " + response.message()));
            }
            return new RestResponse<>(request.parseResponse(body), code, null);
        } catch (Exception e) {
            return new RestResponse<>(null, code, e);
        }
    }
}
