package app.download.sdk.engine.core.net;

import java.io.IOException;
import java.io.InputStream;

public interface NetResponse {
    InputStream getInputStream() throws IOException;
}
