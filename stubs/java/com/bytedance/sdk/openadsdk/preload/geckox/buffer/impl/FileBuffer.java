package com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl;

import android.content.Context;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

// Stand-in for the TT ad SDK's FileBuffer (not in the first commit): a Buffer over a RandomAccessFile.
public class FileBuffer implements Buffer2 {

    private final File file;
    private final RandomAccessFile raf;

    private FileBuffer(File file, boolean truncate) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        this.file = file;
        this.raf = new RandomAccessFile(file, "rw");
        if (truncate) raf.setLength(0);
    }

    /** A new, empty buffer for a download of about {@code expectedSize} bytes. */
    public static Buffer2 create(Context context, File file, long expectedSize) throws IOException {
        return new FileBuffer(file, true);
    }

    /** A buffer over an existing file. */
    public static Buffer open(Context context, File file, long size) throws IOException {
        return new FileBuffer(file, false);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        raf.write(bytes, off, len);
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        return raf.read(bytes, off, len);
    }

    @Override
    public void seek(long position) throws IOException {
        raf.seek(position);
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void flush() throws IOException {
        raf.getFD().sync();
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }

    @Override
    public void release() throws IOException {
        raf.close();
    }
}
