package com.bytedance.sdk.openadsdk.db;

import java.util.Map;

// Stand-in for the TT ad SDK's CacheEntry (not in the first commit); called members only.
// Used by DownloadTask2, EntryStore, NetworkUtils, SocketProxyTask.
public class CacheEntry {
    public CacheEntry(String s, String s2, int i, int i2, String s3) {
    }
    public Object checksum;
    public Object contentLength;
    public String decryptMd5;
    public Object etag;
    public Object key;
    public Object path;
    public int size;
    public Map<String, CacheEntry> type;
    public String url;
    public long version;
}
