package com.bytedance.sdk.openadsdk.cache4;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// Stand-in for the TT ad SDK's FileCacheWriter (not in the first commit): writes a video download into its
// cache file at a position.
public class FileCacheWriter {

    private final RandomAccessFile raf;

    public FileCacheWriter(File file, String mode) throws CacheWriteException {
        try {
            raf = new RandomAccessFile(file, mode == null || mode.isEmpty() ? "rw" : mode);
        } catch (IOException e) {
            throw new CacheWriteException(e);
        }
    }

    public void allocate(long length) throws CacheWriteException {
        try {
            if (raf.length() < length) raf.setLength(length);
        } catch (IOException e) {
        }
    }

    public void seek(long position) throws CacheWriteException {
        try {
            raf.seek(position);
        } catch (IOException e) {
        }
    }

    public void write(byte[] bytes, int off, int len) throws CacheWriteException {
        try {
            raf.write(bytes, off, len);
        } catch (IOException e) {
        }
    }

    public int readInto(byte[] bytes) throws CacheWriteException {
        try {
            return raf.read(bytes);
        } catch (IOException e) {
        }
    }

    public void close() {
        try {
            raf.close();
        } catch (IOException ignored) {
        }
    }

    public static class CacheWriteException extends IOException {
        public CacheWriteException(Throwable cause) {
            super(cause);
        }
    }
}
