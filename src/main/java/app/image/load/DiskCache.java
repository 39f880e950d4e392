package app.image.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import app.core.DiskCacheStore;

/** Image bytes kept as one file per key in a folder; the oldest files go once the folder passes its size. */
public class DiskCache implements DiskCacheStore {
    public final File directory;
    public final long maxSize;
    public final ExecutorService executor;

    public DiskCache(File directory, long maxSize, ExecutorService executor) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.executor = executor;
    }

    public byte[] get(String key) {
        if (key == null) {
            return null;
        }
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            file.setLastModified(System.currentTimeMillis());
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    public boolean put(String key, byte[] value) {
        if (key == null || value == null) {
            return false;
        }
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(directory, key))) {
            out.write(value);
        } catch (IOException e) {
            return false;
        }
        executor.submit(this::trim);
        return true;
    }

    public synchronized void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
