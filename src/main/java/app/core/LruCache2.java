package app.core;

public interface LruCache2 {
}
