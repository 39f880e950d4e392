package app.cache.entry;

import java.util.Map;

/** A cached response: its body, validators and expiry times. */
public class CacheEntry {
    public byte[] data;
    public String etag;
    public long serverDate;
    public long lastModified;
    /** When the entry may no longer be used. */
    public long ttl;
    /** When the entry should be refreshed. */
    public long softTtl;
    public Map<String, String> responseHeaders;

    public boolean isExpired() {
        return ttl < System.currentTimeMillis();
    }

    public boolean refreshNeeded() {
        return softTtl < System.currentTimeMillis();
    }
}
