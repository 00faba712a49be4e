/*
 * Sends blocking form POSTs through one shared OkHttp client. getInstance builds the client once.
 * post form-encodes the RequestParams in the order they were put and resolves the path with
 * CallServer.serverUrl. It then returns the body text or throws HttpException.
 */
package yi.wenzhen.client.server.network.http;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import yi.wenzhen.client.https.CallServer;

/**
 * Blocking HTTP client; call it off the main thread.
 */
public class SyncHttpClient {

    /**
     * Created lazily under the class lock, then shared by every caller.
     */
    private static SyncHttpClient instance;

    private OkHttpClient client;

    private SyncHttpClient() {
        client = new OkHttpClient();
    }

    /**
     * context is not used; the single client, and with it its connection pool, serves all
     * requests.
     */
    public synchronized static SyncHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new SyncHttpClient();
        }
        return instance;
    }

    /**
     * Posts params form-encoded (UTF-8) and returns the response body as text.
     *
     * @throws HttpException when no response arrives or its status is not 2xx
     */
    public String post(Context context, String url, RequestParams params) throws HttpException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder()
                .url(CallServer.serverUrl(url))
                .post(form.build())
                .build();
        try {
            Response response = client.newCall(request).execute();
            // The body is read before the status check so it is consumed and closed in both cases;
            // a 404 then throws a message such as "HTTP 404 Not Found".
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + response.code() + " " + response.message());
            }
            return body;
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }
}
