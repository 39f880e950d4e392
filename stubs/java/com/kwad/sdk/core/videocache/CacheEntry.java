// Stand-in for the KS ad SDK's video cache record: a URL, its length and MIME type.
package com.kwad.sdk.core.videocache;

public class CacheEntry {
    public final String url;
    public final long length;
    public final String mime;

    public CacheEntry(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
