package com.bytedance.sdk.openadsdk.db;

// Stand-in for the TT ad SDK's CacheEntry (not in the first commit): one cached video file's record
// (key, etag, length, cache type, source url). The fragments read its five values under two sets of
// names (key/path, etag/checksum/decryptMd5, contentLength/size/version, type/offset, url/extra).
public class CacheEntry {
    public final String key;
    public final String path;
    public final String etag;
    public final String checksum;
    public final String decryptMd5;
    public final int contentLength;
    public final int size;
    public final int version;
    public final int type;
    public final int offset;
    public final String url;
    public final String extra;

    public CacheEntry(String key, String etag, int contentLength, int type, String url) {
        this.key = this.path = key;
        this.etag = this.checksum = this.decryptMd5 = etag;
        this.contentLength = this.size = this.version = contentLength;
        this.type = this.offset = type;
        this.url = this.extra = url;
    }
}
