// Stand-in for the efs APM SDK's file helpers (com.efs.sdk.base.core.util.FileUtils): listing, sizes,
// deleting, closing, and the cache file name of a record: "<logType>_<sinkType>_<encodeType>_<sendType>_<time>".
package com.efs.sdk.base.core.util;

import com.efs.sdk.base.core.model.CacheRecord;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FileUtils {
    private FileUtils() {
    }

    public static List<File> listFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? Collections.<File>emptyList() : new ArrayList<>(Arrays.asList(files));
    }

    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        for (File child : listFiles(file)) {
            size += sizeOf(child);
        }
        return size;
    }

    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        for (File child : listFiles(file)) {
            delete(child);
        }
        file.delete();
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean writeBytes(File file, byte[] data) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static String buildFileName(CacheRecord record) {
        return record.header.name + "_" + record.header.sinkType + "_" + record.header.encodeType + "_"
                + record.header.sendType + "_" + System.currentTimeMillis();
    }

    /** The record a cache file's name describes, or null when the name isn't one. */
    public static CacheRecord parseRecord(String fileName) {
        String[] parts = fileName.split("_");
        if (parts.length != 5) {
            return null;
        }
        try {
            CacheRecord record = new CacheRecord();
            record.header.name = parts[0];
            record.header.sinkType = Byte.parseByte(parts[1]);
            record.header.encodeType = Integer.parseInt(parts[2]);
            record.header.sendType = Integer.parseInt(parts[3]);
            Long.parseLong(parts[4]);
            return record;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
