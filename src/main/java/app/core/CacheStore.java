package app.core;

/** The image loader's cache of raw image bytes in memory. */
public interface CacheStore {
}
