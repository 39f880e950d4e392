// Stand-in for MobTech's view of an HTTP reply (com.mob.tools.network.HttpConnection).
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpConnection {
    int getResponseCode() throws IOException;

    InputStream getInputStream() throws IOException;

    InputStream getErrorStream() throws IOException;

    Map<String, List<String>> getHeaderFields() throws IOException;
}
