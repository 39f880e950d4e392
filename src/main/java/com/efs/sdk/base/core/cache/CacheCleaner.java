/*
 * Decides what happens to cached log files using their names and their sinks. Files whose name
 * timestamp is seven or more days from server time are discarded. Names that don't parse, or whose
 * sink type has no sink, are deleted. The rest go to the sink from sinkRegistry, which either
 * validates them one at a time (loadValidFile) or loads them in bulk from leftover cache
 * subdirectories (cleanExpiredFiles). discardFile and deleteFile both remove the file and differ
 * only in which StatService file counter they bump; the one shared instance comes from
 * CacheCleanerHolder.
 */
package com.efs.sdk.base.core.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.core.request.ApiClient;
import com.efs.sdk.base.core.stats.StatService;
import com.efs.sdk.base.core.util.DirectoryUtils;
import com.efs.sdk.base.core.util.FileUtils;
import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.PathUtils;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public final class CacheCleaner {
    /**
     * Shared comparator that sorts files oldest first by lastModified.
     */
    public ModifiedTimeComparator fileAgeComparator = new ModifiedTimeComparator();
    @SuppressWarnings("unused")
    public boolean cleanupEnabled = true;
    @SuppressWarnings("unused")
    public boolean cleanupRunning = false;
    /**
     * Gives the sink for each record's sink type; sinks are created lazily, one per type in this
     * registry.
     */
    public SinkRegistry sinkRegistry = new SinkRegistry();

    /**
     * orders files by last modified time.
     */
    public static final class ModifiedTimeComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            File file1 = (File) first;
            File file2 = (File) second;
            // Uses the sign of the long difference rather than casting it to int, which could flip
            // the sign; e.g. 5000 vs 3000 gives 1, 3000 vs 5000 gives -1, and equal times give 0.
            long subResult = file1.lastModified() - file2.lastModified();
            if (subResult > 0) {
                return 1;
            } else {
                return subResult != 0 ? -1 : 0;
            }
        }
    }

    /**
     * singleton.
     */
    public static final class CacheCleanerHolder {
        /**
         * Built when the holder class is first used, so the private constructor runs once.
         */
        private static final CacheCleaner instance = new CacheCleaner();

        public static CacheCleaner getInstance() {
            return instance;
        }
    }

    private CacheCleaner() {
    }

    /**
     * whether the timestamp at the end of the file name is at least 7 days away from now.
     */
    public static boolean isExpiredName(String fileName) {
        long fileTime;
        try {
            // Parses the text after the last decoded separator as a millisecond timestamp; any
            // failure, such as a name that doesn't end in a number, counts as expired, so such
            // files are removed.
            fileTime = Long.parseLong(fileName.substring(fileName.lastIndexOf(StringDecoder.decode("")) + 1));
        } catch (Throwable e) {
            return true;
        }
        // Compares with server time using an absolute difference, so stamps seven days in the
        // future expire too; 7 days is 604,800,000 ms, which fits in int. Example: a stamp 8 days
        // before server time gives 691,200,000 ≥ 604,800,000, so true.
        return Math.abs(ApiClient.getInstance().getServerTime() - fileTime) >= (7 * 24 * 60 * 60 * 1000);
    }

    /**
     * parse the log file.
     */
    @Nullable
    public final CacheRecord loadValidFile(File file) {
        CacheRecord record = null;
        try {
            if (!file.exists()) {
                return null;
            }
            // Expiry is checked first and counted as expired; the failures after it are counted as
            // deletions.
            if (isExpiredName(file.getName())) {
                discardFile(file);
                return null;
            }
            record = FileUtils.parseRecord(file.getName());
            if (record == null) {
                deleteFile(file);
                return null;
            }

            CacheSink sink = sinkRegistry.getSink(record.header.sinkType);
            if (sink == null) {
                deleteFile(file);
                return null;
            }

            // For FileCacheWriter, validate fills the record from the file and sets its state, or
            // converts an invalid record's file through load and returns false.
            if (!sink.validate(file, record)) {
                deleteFile(file);
                return null;
            }
            return record;
        } catch (Throwable throwable) {
            // Any exception during the checks also deletes the file, so a file that can't be read
            // is not tried again.
            Log2.info(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
            deleteFile(file);
        }
        return null;
    }

    public static void discardFile(File file) {
        Log2.info(StringDecoder.decode(""),
                new StringBuilder(StringDecoder.decode(""))
                        .append(file.getName())
                        .append(StringDecoder.decode(""))
                        .append(ApiClient.getInstance().getServerTime()).toString());
        // Files whose name starts with the decoded prefix are removed without touching the expired
        // counter.
        if (!file.getName().startsWith(StringDecoder.decode(""))) {
            StatService.StatServiceHolder.getInstance().fileTask.onFileExpired();
        }
        FileUtils.delete(file);
    }

    /**
     * hand the files of the other directories to their sinks, discarding expired ones, then delete those directories.
     */
    public final void cleanExpiredFiles() {
        // Walks every subdirectory of the app's cache directory except the current one.
        File cacheDir = PathUtils.getCacheDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return;
        }
        String[] subDirList = cacheDir.list();
        if (subDirList != null && subDirList.length > 0) {
            for (String subDirName : subDirList) {
                //skip the current directory
                if (DirectoryUtils.isCurrentDirectory(ControllerCenter.getGlobalEnvStruct().mAppContext, subDirName)) {
                    continue;
                }

                File subDir = new File(cacheDir, subDirName);
                List<File> files = FileUtils.listFiles(subDir);
                if (!files.isEmpty()) {
                    for (File file : files) {
                        if (isExpiredName(file.getName())) {
                            discardFile(file);
                            continue;
                        }

                        CacheRecord record = FileUtils.parseRecord(file.getName());
                        if (record == null) {
                            deleteFile(file);
                            continue;
                        }

                        CacheSink sink = sinkRegistry.getSink(record.header.sinkType);
                        if (sink == null) {
                            deleteFile(file);
                            continue;
                        }

                        // Hands the file to its sink; for FileCacheWriter this decodes the buffer
                        // and writes the content into the record directory.
                        sink.load(file);
                    }
                }
                // The subdirectory is deleted after its files are handled, whatever each file's
                // outcome was.
                FileUtils.delete(subDir);
            }
        }
    }

    public static void deleteFile(@NonNull File file) {
        // Same prefix rule as discardFile, but bumps the deleted counter instead of the expired
        // one.
        if (!file.getName().startsWith(StringDecoder.decode(""))) {
            StatService.StatServiceHolder.getInstance().fileTask.onFileDeleted();
        }
        FileUtils.delete(file);
    }
}
