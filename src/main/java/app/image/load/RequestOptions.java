package app.image.load;

public class RequestOptions {
    public final boolean memoryCache;
    public final boolean diskCache;

    public RequestOptions(boolean memoryCache, boolean diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }
}
