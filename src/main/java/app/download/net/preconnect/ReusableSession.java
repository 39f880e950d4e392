package app.download.net.preconnect;

import app.download.segment.ResourceKey;
import download.connection.HttpConnection2;

import java.io.IOException;
import java.util.List;

/** A connection opened ahead of a download, with the headers it was opened with. */
public class ReusableSession implements HttpConnection2 {
    public final HttpConnection2 connection;
    public final List<ResourceKey> headers;

    public ReusableSession(HttpConnection2 connection, List<ResourceKey> headers) {
        this.connection = connection;
        this.headers = headers;
    }

    @Override
    public String header(String name) {
        return connection.header(name);
    }

    @Override
    public int code() throws IOException {
        return connection.code();
    }

    @Override
    public void cancel() {
        connection.cancel();
    }
}
