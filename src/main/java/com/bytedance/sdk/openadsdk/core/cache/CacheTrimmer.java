package com.bytedance.sdk.openadsdk.core.cache;

import com.bytedance.sdk.openadsdk.cache2.CountLimitFileCache;

import app.util2.AppUtils;

import java.io.File;
import java.util.List;

/**
 * Cache Trimmer
 * Deletes cached files in list order until the cache limits are met
 */
public class CacheTrimmer extends CountLimitFileCache {

    public CacheTrimmer(int maxSizeInBytes, int maxCount) {
        super(maxSizeInBytes, maxCount);
    }

    @Override
    public void trim(List<File> files) {
        // Total file count
        int totalCount = files.size();
        long totalSize = 0;

        if (!isWithinLimit(totalSize, totalCount)) {
            for (File file : files) {
                AppUtils.deleteQuietly(file);
                if (isTargetReached(file, totalSize, --totalCount)) {
                    break;
                }
            }
        }
    }
}
