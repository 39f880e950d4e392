package app.cache.error;

import app.cache.net.NetworkResponse;

/** A request that failed: why, with a code (HTTP status or the request's own) and the response if any. */
public class RequestError extends Exception {
    public final int code;
    public NetworkResponse networkResponse;

    public RequestError(String message, int code) {
        super(message);
        this.code = code;
    }

    public RequestError(NetworkResponse response) {
        this("HTTP " + response.statusCode, response.statusCode);
        this.networkResponse = response;
    }

    public RequestError(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
