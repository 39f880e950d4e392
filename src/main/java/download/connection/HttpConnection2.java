package download.connection;

import java.io.IOException;

/** A connection whose status and headers have arrived (the answer to a HEAD request). */
public interface HttpConnection2 {
    String header(String name);

    int code() throws IOException;

    void cancel();

    default void close() {
        cancel();
    }

    default int getResponseCode() throws IOException {
        return code();
    }

    default String getResponseHeaderField(String name) {
        return header(name);
    }
}
