package app.cache.net;

import app.cache.entry.CacheEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Cached responses as one file per key in a folder. */
public class DiskCache {
    public final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
    }

    private File fileFor(String key) {
        return new File(directory, Integer.toHexString(key.hashCode()) + Integer.toHexString(key.length()));
    }

    public synchronized CacheEntry get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            CacheEntry entry = new CacheEntry();
            entry.etag = in.readUTF();
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    public synchronized void put(String key, CacheEntry entry) {
        if (!directory.exists()) directory.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(key)))) {
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            fileFor(key).delete();
        }
    }

    public synchronized void remove(String key) {
        fileFor(key).delete();
    }
}
