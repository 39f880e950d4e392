package app.download.callback;

/** The delays between the retries of a download. */
public interface ResourceLoader {
}
