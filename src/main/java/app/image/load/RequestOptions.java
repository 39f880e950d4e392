package app.image.load;

/** Whether an image request may use the memory cache and the disk cache. */
public class RequestOptions {
    public final boolean memoryCache;
    public final boolean diskCache;

    public RequestOptions(boolean memoryCache, boolean diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }
}
