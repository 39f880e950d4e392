package com.bytedance.sdk.openadsdk.preload.geckox.buffer;

import java.io.File;
import java.io.IOException;

// Stand-in for the TT ad SDK's Buffer (not in the first commit): a file-backed byte buffer the package
// pipeline downloads into and reads back from.
public interface Buffer {

    void write(byte[] bytes, int off, int len) throws IOException;

    int read(byte[] bytes, int off, int len) throws IOException;

    void seek(long position) throws IOException;

    File getFile();

    void flush() throws IOException;

    void close() throws IOException;

    void release() throws IOException;
}
