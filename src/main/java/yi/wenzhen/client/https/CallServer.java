package yi.wenzhen.client.https;

import android.content.Context;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.widget.LoadDialog;

/**
 * One request queue for the whole app. Requests run in the background and their results come
 * back on the main thread. A reply whose code is not 0 is a failure. Once an answer has been
 * handled, the loading spinner closes.
 */
public class CallServer {

    /**
     * No response arrived (no connection, timeout, bad url).
     */
    public static final int NETWORK_ERROR = -200;
    /**
     * A response arrived but could not be read into the bean.
     */
    public static final int PARSE_ERROR = -999;

    /**
     * System property naming the server base, e.g. "http://127.0.0.1:8089".
     */
    private static final String SERVER_PROPERTY = "yi.wenzhen.server";
    private static final String[] SERVER_HOSTS = {
            "www.service.example", "api.clinic.example", "www.clinic.example", "www.medconsult.example",
            "www.clinic-app.example", "www.medchat.example", "app.example"};

    private static CallServer callServer;

    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = new RequestQueue();
    }

    public synchronized static CallServer getRequestInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * When the system property yi.wenzhen.server is set, a url on one of the server's hosts is
     * sent to that base instead, path and query kept; otherwise the url is returned as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        for (String serverHost : SERVER_HOSTS) {
            if (serverHost.equalsIgnoreCase(host)) {
                if (server.endsWith("/")) {
                    server = server.substring(0, server.length() - 1);
                }
                return server + url.substring(hostEnd);
            }
        }
        return url;
    }

    /**
     * Sends the request; callback.onSucceed gets the bean when its code is 0, onFailed gets
     * everything else.
     */
    public <T> void add(final Context context, int what, final Request<T> request, final HttpListener<T> callback) {
        request.setUrl(serverUrl(request.url()));
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                T result = response.get();
                if (result == null) {
                    callback.onFailed(what, PARSE_ERROR, failMessage(PARSE_ERROR));
                } else if (result instanceof BaseResponse && ((BaseResponse) result).getCode() != 0) {
                    callback.onFailed(what, ((BaseResponse) result).getCode(), ((BaseResponse) result).getMsg());
                } else {
                    callback.onSucceed(what, result);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                NLog.e("CallServer", request.url() + " failed: " + response.getException());
                int code = failCode(response);
                callback.onFailed(what, code, failMessage(code));
            }

            @Override
            public void onFinish(int what) {
                LoadDialog.dismiss(context);
            }
        });
    }

    /**
     * Sends the request; callback.onSucceed gets the response when its bean has code 0 (or is not
     * a BaseResponse), onFailed gets everything else.
     */
    public <T> void add(final Context context, int what, final Request<T> request, final HttpResponseListener<T> callback) {
        request.setUrl(serverUrl(request.url()));
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                callback.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                T result = response.get();
                if (result == null
                        || result instanceof BaseResponse && ((BaseResponse) result).getCode() != 0) {
                    callback.onFailed(what, response);
                } else {
                    callback.onSucceed(what, response);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                NLog.e("CallServer", request.url() + " failed: " + response.getException());
                callback.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                callback.onFinish(what);
                LoadDialog.dismiss(context);
            }
        });
    }

    /**
     * Code for a request that brought no usable bean: NETWORK_ERROR when no response arrived, the
     * HTTP status when it was not 2xx, PARSE_ERROR otherwise.
     */
    static int failCode(Response<?> response) {
        int responseCode = response.responseCode();
        if (responseCode < 0) {
            return NETWORK_ERROR;
        }
        if (responseCode < 200 || responseCode >= 300) {
            return responseCode;
        }
        return PARSE_ERROR;
    }

    static String failMessage(int code) {
        return code == NETWORK_ERROR ? "网络问题请稍后重试" : "服务器请求失败";
    }
}
