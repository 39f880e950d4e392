package app.image.load;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;

import app.core.DiskCacheStore;

/** Raw image bytes by key, one file each in the folder; the oldest go past the size limit. */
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
        if (key == null) return null;
        File file = new File(directory, key);
        if (!file.isFile()) return null;
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            file.setLastModified(System.currentTimeMillis());
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void put(String key, byte[] value) {
        if (key == null || value == null) return;
        if (!directory.isDirectory() && !directory.mkdirs()) return;
        try (FileOutputStream out = new FileOutputStream(new File(directory, key))) {
            out.write(value);
        } catch (Exception e) {
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long total = 0;
        for (File file : files) total += file.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
