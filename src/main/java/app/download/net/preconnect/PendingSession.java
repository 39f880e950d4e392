package app.download.net.preconnect;

/** A connection still being opened ahead of a download. */
public class PendingSession {
    public final String url;

    public PendingSession(String url) {
        this.url = url;
    }
}
