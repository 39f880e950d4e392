// Stand-in for the efs APM SDK's cache sink interface (com.efs.sdk.base.core.cache.CacheSink).
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.model.CacheRecord;

import java.io.File;

public interface CacheSink {
    void write(CacheRecord record);

    boolean validate(File file, CacheRecord record);

    void scheduleFlush(String recordName);

    void load(File file);
}
