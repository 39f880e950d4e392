package com.bytedance.sdk.openadsdk.cache4;

import java.io.File;

// Stand-in for the TT ad SDK's FileCacheWriter (not in the first commit); called members only.
// Used by DownloadTask2, SocketProxyTask.
public class FileCacheWriter extends RuntimeException {

    public static class CacheWriteException extends RuntimeException {
    }
    public FileCacheWriter(File file, String s) {
    }
    public void allocate(long l) {}
    public Object close() { return null; }
    public int readInto(byte[] bytes) { return 0; }
    public void seek(int i) {}
    public void write(byte[] bytes, int i, int i2) {}
}
