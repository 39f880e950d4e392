/*
 * A value holder for one fetch: status code, typed body, message and optional headers.
 */
package app.net.fetch;

import androidx.annotation.Nullable;

import java.util.Map;

public class FetchResult<T> {
    public int status;
    public T body;
    public String message;
    public Map<String, String> headers;

    /**
     * Leaves headers null.
     */
    public FetchResult(int status, T body, @Nullable String message) {
        this.status = status;
        this.body = body;
        this.message = message;
    }

    public FetchResult(int status, T body, String message, Map<String, String> headers) {
        this.status = status;
        this.body = body;
        this.message = message;
        this.headers = headers;
    }
}
