// Stand-in for the KS ad SDK's video cache store interface.
package com.kwad.sdk.core.videocache.database;

import com.kwad.sdk.core.videocache.CacheEntry;

public interface CacheDao {
    CacheEntry getEntry(String url);

    void putEntry(String url, CacheEntry entry);
}
