package download.connection;

import app.download.segment.ResourceKey;

import java.io.IOException;
import java.util.List;

/** Opens a HEAD request of url with the given headers. */
public interface ConnectionFactory {
    HttpConnection2 headRequest(String url, List<ResourceKey> headers) throws IOException;
}
