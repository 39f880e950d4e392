package download.network;

import app.download.callback.ResourceLoader;

/** The engine's retry delays when a download gives none. */
public class DefaultResourceLoader implements ResourceLoader {
}
