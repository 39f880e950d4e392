package app.image.load;

import android.util.LruCache;

import app.core.CacheStore;

/** Raw image bytes by key, the least recently used dropped past the byte limit. */
public class MemoryCache implements CacheStore {
    private final LruCache<String, byte[]> cache;

    public MemoryCache(int maxBytes, int maxCount) {
        cache = new LruCache<String, byte[]>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    public byte[] get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, byte[] value) {
        if (key != null && value != null) cache.put(key, value);
    }
}
