package yi.wenzhen.client.server.network.http;

/**
 * A server call failed: no response, a bad HTTP status, or JSON that could not be read.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
