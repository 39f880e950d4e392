package app.cache.entry;

public interface CacheEntry {
}
