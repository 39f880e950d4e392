package com.bytedance.sdk.openadsdk.cache4;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// Stand-in for the TT ad SDK's FileCacheWriter (not in the first commit): reads and writes a video cache
// file at a position (the download writes at the end of what is there, the proxy reads it back).
public class FileCacheWriter {

    private final RandomAccessFile file;

    public FileCacheWriter(File path, String mode) throws CacheWriteException {
        try {
            file = new RandomAccessFile(path, mode);
        } catch (IOException | IllegalArgumentException e) {
            throw new CacheWriteException(e);
        }
    }

    /** Places the writer at position (the length already cached). */
    public void allocate(long position) throws CacheWriteException {
        seek(position);
    }

    public void seek(long position) throws CacheWriteException {
        try {
            file.seek(position);
        } catch (IOException e) {
            throw new CacheWriteException(e);
        }
    }

    public void write(byte[] bytes, int off, int len) throws CacheWriteException {
        try {
            file.write(bytes, off, len);
        } catch (IOException e) {
            throw new CacheWriteException(e);
        }
    }

    /** Reads from the current position; -1 at the end of what is cached. */
    public int readInto(byte[] bytes) throws CacheWriteException {
        try {
            return file.read(bytes);
        } catch (IOException e) {
            throw new CacheWriteException(e);
        }
    }

    public void close() {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }

    public static class CacheWriteException extends Exception {
        public CacheWriteException(Throwable cause) {
            super(cause);
        }
    }
}
