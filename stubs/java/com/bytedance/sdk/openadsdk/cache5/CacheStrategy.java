package com.bytedance.sdk.openadsdk.cache5;

import java.io.File;

// Stand-in for the TT ad SDK's CacheStrategy (not in the first commit): a video file cache, files by key,
// with optional in-use counting.
public abstract class CacheStrategy {

    public abstract File getExistingFile(String key);

    public abstract File getFile(String key);

    public void retain(String key) {
    }

    public void release(String key) {
    }
}
