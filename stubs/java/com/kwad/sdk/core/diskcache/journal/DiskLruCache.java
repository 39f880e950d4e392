// Stand-in for the KS ad SDK's disk LRU cache: one file per key in a folder, written through an Editor to a
// temporary file and moved in place on commit; trim() drops the least recently modified files past the size limit.
package com.kwad.sdk.core.diskcache.journal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public final class DiskLruCache {
    private final File directory;
    private final long maxSize;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, maxSize);
    }

    public File getDirectory() {
        return directory;
    }

    public Editor edit(String key) {
        return new Editor(key);
    }

    public boolean contains(String key) throws IOException {
        return new File(directory, key).exists();
    }

    public void flush() throws IOException {
    }

    public synchronized void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            size -= file.length();
            file.delete();
        }
    }

    public final class Editor {
        private final String key;
        private final File temp;

        private Editor(String key) {
            this.key = key;
            this.temp = new File(directory, key + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(temp);
        }

        public void commit() throws IOException {
            File target = new File(directory, key);
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("cannot commit " + key);
            }
        }

        public void abort() {
            temp.delete();
        }
    }
}
