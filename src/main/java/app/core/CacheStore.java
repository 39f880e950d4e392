package app.core;

public interface CacheStore {
}
