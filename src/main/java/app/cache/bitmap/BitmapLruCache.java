package app.cache.bitmap;

public class BitmapLruCache {
}
