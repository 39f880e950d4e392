package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;

// Stand-in for the TT ad SDK's FileLock (not in the first commit): an exclusive lock on a lock file,
// shared between processes through FileChannel locks.
public class FileLock {

    private final File file;
    private final RandomAccessFile raf;
    private final java.nio.channels.FileLock lock;

    private FileLock(File file, RandomAccessFile raf, java.nio.channels.FileLock lock) {
        this.file = file;
        this.raf = raf;
        this.lock = lock;
    }

    private static RandomAccessFile open(String path) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        return new RandomAccessFile(f, "rw");
    }

    /** Waits for the lock of {@code path}; {@code pid} names the holder. */
    public static FileLock lock(String path, int pid) throws Exception {
        RandomAccessFile raf = open(path);
        FileChannel channel = raf.getChannel();
        while (true) {
            try {
                return new FileLock(new File(path), raf, channel.lock());
            } catch (OverlappingFileLockException held) {
                Thread.sleep(10);
            }
        }
    }

    /** The lock of {@code path}, or null when someone holds it. */
    public static FileLock tryLock(String path) throws Exception {
        RandomAccessFile raf = open(path);
        try {
            java.nio.channels.FileLock l = raf.getChannel().tryLock();
            if (l != null) return new FileLock(new File(path), raf, l);
        } catch (OverlappingFileLockException held) {
            // held inside this process
        }
        raf.close();
        return null;
    }

    public void release() throws IOException {
        if (lock.isValid()) lock.release();
        raf.close();
    }

    public void delete() {
        file.delete();
    }
}
