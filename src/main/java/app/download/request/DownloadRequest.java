package app.download.request;

/**
 * What to preload: the media at path (a url) into the cache folder tag as fileName;
 * maxSize bytes of it, or all of it when pinned.
 */
public class DownloadRequest {
    public String fileName;
    public String path;
    public long maxSize;
    public long deadline;
    public boolean pinned;
    public String tag;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;

    public String getKey() {
        return fileName;
    }

    public String getId() {
        return getKey();
    }

    public String getCacheKey() {
        return getKey();
    }

    public boolean supportsRange() {
        return pinned;
    }
}
