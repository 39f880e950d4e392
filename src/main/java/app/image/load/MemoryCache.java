package app.image.load;

import android.util.LruCache;

import app.core.CacheStore;

/** Encoded image bytes (GIFs and raw results) kept in memory up to a byte budget. */
public class MemoryCache implements CacheStore {
    public final LruCache<String, byte[]> cache;

    public MemoryCache(int maxBytes, int maxCount) {
        cache = new LruCache<String, byte[]>(maxBytes) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    public byte[] get(String key) {
        return key == null ? null : cache.get(key);
    }

    public boolean put(String key, byte[] value) {
        if (key == null || value == null) {
            return false;
        }
        cache.put(key, value);
        return true;
    }
}
