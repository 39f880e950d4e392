package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.File;

// Stand-in for the TT ad SDK's FileUtils (not in the first commit): deletes files and directory trees.
public class FileUtils {

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static void deleteDir(File dir) {
        delete(dir);
    }

    public static void deleteRecursively(File file) {
        delete(file);
    }
}
