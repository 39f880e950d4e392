// Stand-in for the sodler plugin loader's file helpers: checks, copies, deletes and MD5 digests.
package com.kwai.sodler.lib.unzip;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

public class FileUtil {
    public static boolean checkFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.length() > 0;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        mkdirs(to.getParentFile());
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void copyLibs(Context context, File destDir, File source) throws IOException {
        copyFile(source, new File(destDir, source.getName()));
    }

    public static void delete(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(File file) {
        delete(file);
    }

    public static void deletePath(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    public static void ensureDir(File dir) throws IOException {
        mkdirs(dir);
    }

    public static void mkdirs(File dir) throws IOException {
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    public static void prepareFile(File file) throws IOException {
        mkdirs(file.getParentFile());
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
    }

    public static String getFileDigest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSignature(File file) {
        return getFileDigest(file);
    }
}
