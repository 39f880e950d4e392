package com.bytedance.sdk.openadsdk.cache2;

import java.io.File;

// Stand-in for the TT ad SDK's FileCache (not in the first commit); called members only.
// Used by AbstractFileCache, ImageCache.
public interface FileCache {
    void onFileWritten(File file);
    void put(File file);
}
