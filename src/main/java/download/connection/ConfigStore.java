package download.connection;

import app.download.segment.ResourceKey;

import java.io.IOException;
import java.util.List;

/** Opens a download request for a task: GET of url with the given headers. */
public interface ConfigStore {
    HttpResponse2 downloadWithConnection(int downloadId, String url, List<ResourceKey> headers) throws IOException;
}
