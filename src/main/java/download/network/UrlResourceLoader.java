package download.network;

import app.download.callback.ResourceLoader;

/** Retry delays a download gives as text (comma-separated seconds). */
public class UrlResourceLoader implements ResourceLoader {
    public final String delays;

    public UrlResourceLoader(String delays) {
        this.delays = delays;
    }
}
