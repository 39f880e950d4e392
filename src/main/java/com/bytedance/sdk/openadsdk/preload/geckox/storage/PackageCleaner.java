/*
 * Trims old package versions under one directory, or wipes a directory outright, while holding two
 * locks on paths inside that directory. cleanAsync hands the work to the background executor,
 * which runs cleanOldVersions. That method lists the subdirectories, and selectVersions keeps the
 * highest numeric one, queues deletion of leftover entries and returns the older numeric ones. A
 * fixed subpath under each of those older ones is then deleted. cleanWithLock deletes the whole
 * directory instead, and in both paths the FileLock is taken first and released last.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.storage;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileLock;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.FileLocks;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.LockGuard;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BackgroundExecutor;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ExceptionReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;


import app.crypto2.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class PackageCleaner {
    /**
     * Returns at once; the cleanup runs on the shared background executor, and any Throwable is
     * reported with dir appended to the message instead of reaching the caller.
     */
    public static void cleanAsync(final String dir) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cleanDirectory(dir);
                } catch (Throwable e) {
                    ExceptionReporter.report(new RuntimeException(StringDecoder.decode("") + dir, e));
                }
            }
        });
    }

    /**
     * Returns false only when a Throwable escapes the locking code. It still returns true when the
     * lock was not obtained or the delete failed, because deletion errors are swallowed.
     */
    public static boolean cleanWithLock(String dir) {
        try {
            String sep = File.separator;
            FileLock fileLock = FileLock.tryLock(dir + sep + StringDecoder.decode(""));
            // A null lock means another holder has it, so nothing is deleted and true is still
            // returned.
            if (fileLock != null) {
                try {
                    LockGuard lockGuard = LockGuard.acquire(dir + sep + StringDecoder.decode(""));
                    try {
                        FileUtils.deleteRecursively(new File(dir));
                    } catch (Throwable ignore) {

                    }
                    lockGuard.release();
                } finally {
                    // Sits in finally, so the FileLock is released even if acquiring or releasing
                    // the LockGuard throws.
                    fileLock.release();
                }
            }
        } catch (Throwable ignore) {
            return false;
        }
        return true;
    }

    public static void cleanDirectory(String dir) throws Exception {
        cleanOldVersions(dir);
    }

    private static void cleanOldVersions(String dir) throws Exception {
        FileLock hookLock = FileLock.tryLock(
                dir + File.separator + StringDecoder.decode(""));
        // The lock is held elsewhere, so this pass is skipped rather than waiting for it.
        if (hookLock == null) {
            return;
        }
        try {
            String sep = File.separator;
            LockGuard hookLockGuard = LockGuard.acquire(dir + sep + StringDecoder.decode(""));
            try {
                // Null when there are fewer than two subdirectories, in which case nothing is
                // deleted.
                List<File> versionDirs = listVersionDirs(dir);
                if (versionDirs != null && !versionDirs.isEmpty()) {
                    for (File generalVersionDir : versionDirs) {
                        String generalVersionPath = generalVersionDir.getAbsolutePath();
                        String dependPath = generalVersionPath + File.separator
                                + StringDecoder.decode("");
                        // Only this subpath inside each older version directory is removed; the
                        // version directory itself stays.
                        FileLocks.deleteDirectory(dependPath);
                    }
                }
            } finally {
                hookLockGuard.release();
            }
        } finally {
            hookLock.release();
        }
    }

    private static List<File> listVersionDirs(String dir) {
        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        // With zero or one subdirectory there is no older version to trim; a null array also
        // covers a missing or unreadable directory.
        if (files == null || files.length == 0 || files.length == 1) {
            return null;
        }
        return selectVersions(files);
    }

    // Keeps the newest numeric version directory and returns the older ones; other leftovers are deleted in the background.
    private static List<File> selectVersions(File[] files) {
        // validDir and validVersion track the highest numeric name seen so far, and starting at -1
        // lets any version above -1 win the first comparison.
        File validDir = null;
        long validVersion = -1;
        List<File> duplicatedDirs = new ArrayList<>();
        List<File> bakDirs = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(StringDecoder.decode(""))) {
                duplicatedDirs.add(file);
            } else if (name.endsWith(StringDecoder.decode(""))) {
                deleteAsync(file);
            } else {
                try {
                    long version = Long.parseLong(name);
                    // Example with names 3, 5, 4 in that order: 3 becomes valid, 5 pushes 3 into
                    // bakDirs, and 4 is not above 5 so it joins bakDirs; 5 is kept and [3, 4] is
                    // returned.
                    if (version <= validVersion) {
                        bakDirs.add(file);
                    } else {
                        if (validDir == null) {
                            validDir = file;
                            validVersion = version;
                        } else {
                            bakDirs.add(validDir);
                            validDir = file;
                            validVersion = version;
                        }
                    }
                } catch (Exception ignored) {
                    // Names that neither carry a suffix nor parse as a number are removed in the
                    // background.
                    deleteAsync(file);
                }
            }
        }
        long bakVersion;
        // Suffixed directories are checked only after the first loop, so they are compared against
        // the final highest version rather than a partial one.
        for (File duplicatedDir : duplicatedDirs) {
            String name = duplicatedDir.getName();
            int index = name.indexOf(StringDecoder.decode(""));
            if (index == -1) {
                deleteAsync(duplicatedDir);
            } else {
                String bakVersionStr = name.substring(0, index);
                try {
                    bakVersion = Long.parseLong(bakVersionStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // An unparsable prefix gives -1, which can never be above validVersion, so
                    // such a directory is deleted too.
                    bakVersion = -1;
                }
                // A suffixed directory whose prefix is newer than the kept version is left in
                // place.
                if (bakVersion <= validVersion) {
                    deleteAsync(duplicatedDir);
                }
            }
        }
        return bakDirs;
    }

    /**
     * Nothing checks the delete result, and the caller does not wait for it.
     */
    private static void deleteAsync(final File dir) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.delete(dir);
            }
        });
    }
}
