package com.bytedance.sdk.openadsdk.cache2;

import java.io.File;
import java.io.IOException;

// Stand-in for the TT ad SDK's FileCache (not in the first commit): a cache directory that is told of
// each file written into it (and trims itself).
public interface FileCache {
    void put(File file) throws IOException;
}
