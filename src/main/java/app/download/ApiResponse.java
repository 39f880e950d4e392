package app.download;

import java.io.File;
import java.util.Map;

/** The answer to a NetworkTask: status, headers and body text, or the downloaded file. */
public class ApiResponse {
    public final boolean success;
    public final int status;
    public final String message;
    public final Map<String, String> headers;
    public final String body;
    public final long sentRequestAtMillis;
    public final long receivedResponseAtMillis;
    public File file;

    public ApiResponse(boolean success, int status, String message, Map<String, String> headers, String body,
                       long sentRequestAtMillis, long receivedResponseAtMillis) {
        this.success = success;
        this.status = status;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.sentRequestAtMillis = sentRequestAtMillis;
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }
}
