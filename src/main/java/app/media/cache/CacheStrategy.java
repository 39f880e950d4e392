package app.media.cache;

/** A source that serves a media file while it is being cached. */
public interface CacheStrategy {
}
