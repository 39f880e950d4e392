package app.cache.config;

public interface CacheConfig {
}
