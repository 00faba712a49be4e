package yi.wenzhen.client.https;

/**
 * Result of a request sent through CallServer, called on the main thread. onSucceed gets the
 * parsed bean when the server answered code 0; a server code other than 0 comes to onFailed with
 * the server's code and msg, and so does a network or parse failure (negative code or the HTTP
 * status).
 */
public interface HttpListener<T> {

    void onSucceed(int what, T response);

    void onFailed(int what, int responseCode, String message);
}
