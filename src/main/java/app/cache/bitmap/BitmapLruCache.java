package app.cache.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.core.LruCache2;

/** Decoded bitmaps by key, the least recently used dropped past the byte limit. */
public class BitmapLruCache implements LruCache2<String, Bitmap> {
    private final LruCache<String, Bitmap> cache;

    public BitmapLruCache(int maxBytes, int maxCount) {
        cache = new LruCache<String, Bitmap>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    @Override
    public boolean put(String key, Bitmap value) {
        if (key == null || value == null) return false;
        cache.put(key, value);
        return true;
    }
}
