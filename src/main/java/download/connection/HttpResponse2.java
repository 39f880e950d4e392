package download.connection;

import java.io.IOException;
import java.io.InputStream;

/** A connection with a body to read: the answer to a download request. */
public interface HttpResponse2 extends HttpConnection2 {
    InputStream getStream() throws IOException;

    void close();

    default InputStream getInputStream() throws IOException {
        return getStream();
    }

    default void end() {
        close();
    }

    default void release() {
        close();
    }

    default void disconnect() {
        close();
    }
}
