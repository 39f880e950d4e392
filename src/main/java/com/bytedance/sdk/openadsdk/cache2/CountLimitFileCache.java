/*
 * Trims a cache directory by file count alone, ignoring sizes. Trimming starts only when the
 * directory holds more than maxCount files, and deletes files until at most maxFiles remain. trim
 * walks the listing in the order given or, when sortByTime is set, deletes oldest-modified first.
 * The time-ordered pass runs once; the flag is then cleared and later trims use listing order.
 */
package com.bytedance.sdk.openadsdk.cache2;

import app.crypto2.StringDecoder;
import app.util3.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CountLimitFileCache extends AbstractFileCache {
    /**
     * Upper bound tested by isWithinLimit; maxFiles is the lower count that trimming deletes down
     * to.
     */
    private int maxCount = 15;
    private int maxFiles = 3;
    /**
     * volatile because trim runs on pool threads and clears it, and a later trim on another thread
     * must see the cleared value.
     */
    private volatile boolean sortByTime;

    public CountLimitFileCache(int maxFiles, int maxCount) {
        if (maxFiles <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // The first argument is stored as maxCount and the second as maxFiles: new
        // CountLimitFileCache(15, 3) leaves 16 files alone until a 17th... no, trims a 16-file
        // directory down to 3. Only the first argument is checked to be positive.
        this.maxCount = maxFiles;
        this.maxFiles = maxCount;
    }

    public CountLimitFileCache(int maxFiles, int maxCount, boolean sortByTime) {
        if (maxFiles <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.maxCount = maxFiles;
        this.maxFiles = maxCount;
        this.sortByTime = sortByTime;
    }

    /**
     * Expects a non-null list. A failed delete leaves count unchanged, so the loop goes on to the
     * next file until the target is met or the list ends.
     */
    private void trimUnsorted(List<File> llf) {
        long totalSize = totalSize(llf);
        int count = llf.size();
        boolean targetReached = isWithinLimit(totalSize, count);

        for (File file : llf) {
            if (targetReached) {
                return;
            }

            long fileLength = file.length();
            if (file.delete()) {
                count--;
                totalSize -= fileLength;
                Logger.info(StringDecoder.decode(""),
                        StringDecoder.decode("")+file+StringDecoder.decode(""));
            } else {
                Logger.info(StringDecoder.decode(""),
                        StringDecoder.decode("")+file+StringDecoder.decode(""));
            }
            targetReached = isTargetReached(file, totalSize, count);
        }
    }

    private void trimOldestFirst(List<File> llf) {
        try {
            if (llf == null || llf.size() == 0) {
                return;
            }

            long totalSize = totalSize(llf);
            int count = llf.size();
            boolean targetReached = isWithinLimit(totalSize, count);
            if (targetReached) {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + targetReached);
                return;
            }

            // Ascending modification-time keys give oldest-first iteration. Files sharing a
            // timestamp collapse into one entry, and only the last one put can be deleted in this
            // pass.
            TreeMap<Long, File> times = new TreeMap<Long, File>();
            for (File file : llf) {
                times.put(file.lastModified(), file);
            }

            Set<Map.Entry<Long, File>> allFile = times.entrySet();
            for (Map.Entry<Long, File> fileEntry: allFile) {
                if (fileEntry == null || targetReached) {
                    continue;
                }

                long time = fileEntry.getKey();
                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("")+time);
                File watchedFile = fileEntry.getValue();
                long fileLength = watchedFile.length();
                if (watchedFile.delete()) {
                    count--;
                    totalSize -= fileLength;
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("")+count);
                } else {
                    Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("")+watchedFile+StringDecoder.decode(""));
                }

                targetReached = isTargetReached(watchedFile, totalSize, count);

                if (targetReached) {
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("")+count+StringDecoder.decode("")+maxCount+StringDecoder.decode("")+maxFiles);
                    return;
                }
            }
        } catch (Throwable ex) {
            return;
        }
    }

    @Override
    public boolean isWithinLimit(long totalSize, int directorySize) {
        // Only the count is compared here; totalSize is ignored.
        return !(directorySize > maxCount);
    }

    @Override
    public boolean isTargetReached(File removedFile, long totalSize, int count) {
        return !(count > maxFiles);
    }

    @Override
    public void trim(List<File> llf) {
        if (sortByTime) {
            trimOldestFirst(llf);
            // sortByTime is set only by the constructor, so only the first trim after construction
            // goes oldest-first.
            sortByTime = false;
        } else {
            trimUnsorted(llf);
        }
    }
}
