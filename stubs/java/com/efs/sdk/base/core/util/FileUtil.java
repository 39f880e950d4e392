// Stand-in for the efs APM SDK's second file helper (com.efs.sdk.base.core.util.FileUtil).
package com.efs.sdk.base.core.util;

import java.io.File;
import java.util.List;

public final class FileUtil {
    private FileUtil() {
    }

    public static void deleteFile(File file) {
        FileUtils.delete(file);
    }

    public static List<File> listFiles(File dir) {
        return FileUtils.listFiles(dir);
    }
}
