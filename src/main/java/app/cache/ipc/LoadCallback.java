package app.cache.ipc;

/** Told when the stored downloads have been read back. */
public interface LoadCallback {
}
