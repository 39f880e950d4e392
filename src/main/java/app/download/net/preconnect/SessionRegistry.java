package app.download.net.preconnect;

import app.download.segment.ResourceKey;
import app.download.file2.DownloadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Connections opened ahead of a download, by url, for the download to take over. */
public class SessionRegistry {
    public static class Holder {
        public static final SessionRegistry INSTANCE = new SessionRegistry();
    }

    public final Map<String, PendingSession> sessions = new HashMap<>();
    public final Map<String, ReusableSession> connections = new HashMap<>();

    /** Takes the opened connection of url when it was opened with the same headers. */
    public ReusableSession getReusableConnection(String url, List<ResourceKey> headers) {
        synchronized (connections) {
            ReusableSession session = connections.get(url);
            if (session == null || !DownloadUtils.isSameHeaderList(session.headers, headers)) return null;
            connections.remove(url);
            return session;
        }
    }
}
