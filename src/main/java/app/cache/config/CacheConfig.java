package app.cache.config;

/** Settings of the shared request queue (not given in this app). */
public class CacheConfig {
}
