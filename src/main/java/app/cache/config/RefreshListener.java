package app.cache.config;

/** Told when the cached settings should be fetched again. */
public interface RefreshListener {
}
