package app.core;

public interface DiskCacheStore {
}
