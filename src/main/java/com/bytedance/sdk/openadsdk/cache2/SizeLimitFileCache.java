/*
 * Trims a cache directory by total byte size; nothing is deleted while the files add up to less
 * than maxSize. Past that, trim deletes files in one of two ways. In listing order it deletes
 * until the total drops below half of maxSize. When sortByTime is set it deletes oldest-modified
 * first until the total is at most a fixed 18 MiB. The time-ordered mode stays on for every trim,
 * and findFile here never searches the directory.
 */
package com.bytedance.sdk.openadsdk.cache2;

import app.crypto2.StringDecoder;
import app.util3.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SizeLimitFileCache extends AbstractFileCache {
    /**
     * Default of 80 MiB (83,886,080 bytes), also used when the constructor gets a non-positive
     * size.
     */
    public long maxSize = 80 * 1024 * 1024;
    private volatile boolean sortByTime = false;

    public SizeLimitFileCache() {
    }

    public SizeLimitFileCache(long maxSize, boolean sortByTime) {
        this.maxSize = maxSize;

        // The check runs after assignment, so a zero or negative limit is overwritten with the
        // default.
        if (maxSize <= 0) {
            this.maxSize = 80 * 1024 * 1024;
        }
        this.sortByTime = sortByTime;
    }

    /**
     * With the 80 MiB default, a 90 MiB directory is over the limit, so files are deleted in
     * listing order until the total is under 40 MiB. A failed delete leaves the total unchanged
     * and the loop tries the next file.
     */
    private void trimUnsorted(List<File> llf) {
        if (llf == null || llf.size() == 0) {
            return;
        }

        long totalSize = totalSize(llf);
        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + totalSize / 1024/1024+ StringDecoder.decode(""));
        int filesCount = llf.size();

        boolean targetReached = isWithinLimit(totalSize, filesCount);
        if (targetReached) {
            Logger.info(StringDecoder.decode(""),StringDecoder.decode("")+targetReached);
        } else {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("")+targetReached);
        }

        for (File file : llf) {
            if (targetReached) {
                return;
            }
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            long fileLength = file.length();
            if (file.delete()) {
                filesCount--;
                totalSize -= fileLength;
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("")+totalSize / 1024/1024+StringDecoder.decode(""));
            } else {
                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("")+file+StringDecoder.decode(""));
            }
            targetReached = isTargetReached(file, totalSize, filesCount);
            if (targetReached) {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("")+totalSize / 1024/1024+StringDecoder.decode("")
                        +maxSize / 1024/1024+StringDecoder.decode("")+targetReached);
                return;
            }
        }
    }

    private void trimOldestFirst(List<File> llf) {
        try {
            if (llf == null || llf.size() == 0) {
                return;
            }

            long totalSize = totalSize(llf);
            int filesCount = llf.size();
            boolean targetReached = isWithinLimit (totalSize, filesCount);
            if (targetReached) {
                Logger.info(StringDecoder.decode(""),StringDecoder.decode("")+targetReached);
                return;
            }

            // Ascending modification-time keys give oldest-first order. Files with equal
            // timestamps share one key, so only the last of them can be deleted in this pass.
            TreeMap<Long, File> times = new TreeMap<Long, File>();
            for (File file : llf) {
                times.put(file.lastModified(), file);
            }

            Set<Map.Entry<Long, File>> allFile = times.entrySet();
            for (Map.Entry<Long, File> fileEntry : allFile) {
                if (fileEntry == null || targetReached) {
                    continue;
                }

                long time = fileEntry.getKey();
                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + time);
                File watchedFile = fileEntry.getValue();

                long fileLength = watchedFile.length();
                if (watchedFile.delete()) {
                    // filesCount is not lowered here because the stop test below depends only on
                    // totalSize.
                    totalSize -= fileLength;
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + totalSize / 1024.0f / 1024.0f + StringDecoder.decode(""));
                } else {
                    Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("")+watchedFile+StringDecoder.decode(""));
                }

                // This pass stops at the fixed 18 MiB (18,874,368 bytes) of isUnderThreshold, not
                // at half of maxSize. With the default limit, a 90 MiB directory is cut to 18 MiB
                // or less.
                targetReached = isUnderThreshold(totalSize);
                if (targetReached) {
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("")+totalSize / 1024.0f / 1024.0f + StringDecoder.decode("")
                                    + maxSize / 1024.0f / 1024.0f+StringDecoder.decode("")+targetReached);
                    return;
                }
            }
        } catch (Throwable ex) {
            // Any throwable ends the pass quietly; deletions already made stay.
            return;
        }
    }

    @Override
    public boolean isWithinLimit(long totalSize, int directorySize) {
        // Strictly below counts as within the limit, so a total of exactly maxSize starts
        // trimming.
        return totalSize < maxSize;
    }

    @Override
    public boolean isTargetReached(File removedFile, long totalSize, int directorySize) {
        Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("")+maxSize);
        // Stops at half the limit, not the limit itself, so each trim leaves room below maxSize;
        // an 80 MiB limit stops below 40 MiB.
        return totalSize < maxSize / 2;
    }

    @Override
    public void trim(List<File> llf) {
        if (sortByTime) {
            // sortByTime is never cleared in this class, so when set, every trim is oldest-first.
            trimOldestFirst(llf);
        } else {
            trimUnsorted(llf);
        }
    }

    // 按时间清理时的固定阈值：18MB
    public boolean isUnderThreshold(long totalSize) {
        Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("")+maxSize+StringDecoder.decode("")+"");
        return totalSize <= 18 * 1024 * 1024;
    }

    @Override
    public File findFile(String fileName, File fileDir) throws IOException {
        // Every lookup returns null without searching fileDir, replacing the directory scan
        // inherited from AbstractFileCache.
        return null;
    }
}
