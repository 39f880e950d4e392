package com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer;

import java.io.IOException;
import java.io.InputStream;

// Stand-in for the TT ad SDK's BufferInputStream (not in the first commit): reads a Buffer from its position.
public class BufferInputStream extends InputStream {

    private final Buffer buffer;

    public BufferInputStream(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return buffer.read(b, off, len);
    }
}
