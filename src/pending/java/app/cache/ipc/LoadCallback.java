package app.cache.ipc;

public interface LoadCallback {
}
