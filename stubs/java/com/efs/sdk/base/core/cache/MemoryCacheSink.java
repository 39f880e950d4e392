// Stand-in for the efs APM SDK's in-memory sink (com.efs.sdk.base.core.cache.MemoryCacheSink): records
// are written straight into the ready directory, with no buffering.
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.core.util.FileUtils;
import com.efs.sdk.base.core.util.PathUtils;

import java.io.File;

public final class MemoryCacheSink implements CacheSink {
    @Override
    public void write(CacheRecord record) {
        File dir = PathUtils.getRecordDir(ControllerCenter.getGlobalEnvStruct().mAppContext,
                ControllerCenter.getGlobalEnvStruct().getAppid());
        FileUtils.writeBytes(new File(dir, FileUtils.buildFileName(record)), record.data);
    }

    @Override
    public boolean validate(File file, CacheRecord record) {
        record.file = file;
        record.parse();
        return file.exists();
    }

    @Override
    public void scheduleFlush(String recordName) {
    }

    @Override
    public void load(File file) {
    }
}
