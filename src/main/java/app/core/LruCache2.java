package app.core;

public interface LruCache2<K, V> {
    V get(K key);

    boolean put(K key, V value);
}
