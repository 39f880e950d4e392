package app.core;

/** The image loader's cache of raw image bytes on disk. */
public interface DiskCacheStore {
}
