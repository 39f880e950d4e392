/*
 * Periodically checks whether the SDK's stored files are under a configured size limit and
 * publishes the answer in hasSpace. The Handler runs on the shared worker looper. Message 2 first
 * fires a minute after construction, and handleMessage passes the work to ThreadDispatcher. run
 * then discards expired record files, sums the record and cache directory sizes, compares them
 * with the configured maximum and queues the next message 2 ten minutes later.
 */
package com.efs.sdk.base.core.cache;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.efs.sdk.base.core.config.remote.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.FileUtils;
import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.PathUtils;
import com.efs.sdk.base.core.util.thread.ThreadDispatcher;
import com.efs.sdk.base.core.util.thread.WorkerThreadHolder;

import java.io.File;

public final class DiskSpaceChecker extends Handler implements Runnable {

    /**
     * Starts true, so space is reported as available until the first check finishes.
     */
    public boolean hasSpace = true;

    private DiskSpaceChecker() {
        super(WorkerThreadHolder.worker.getLooper());
        // The first check comes 60 s after the singleton is created.
        this.sendEmptyMessageDelayed(2, 60 * 1000);
    }

    /**
     * singleton.
     */
    public static final class DiskSpaceCheckerHolder {
        private static final DiskSpaceChecker instance = new DiskSpaceChecker();

        public static DiskSpaceChecker getInstance() {
            return instance;
        }
    }

    public static DiskSpaceChecker getInstance() {
        return DiskSpaceCheckerHolder.getInstance();
    }

    @Override
    public final void handleMessage(Message message) {
        // Any message code other than 2 is logged and ignored.
        if (message.what != 2) {
            Log2.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(message.what).toString(), null);
            return;
        }
        // run is handed to ThreadDispatcher rather than executed inside handleMessage.
        ThreadDispatcher.dispatch(this);
    }

    @Override
    public final void run() {
        CacheCleaner.CacheCleanerHolder.getInstance();
        // discard expired files in the record directory
        File recordDir = PathUtils.getRecordDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        // Removes files in the record directory whose name timestamp is seven or more days from
        // server time, before the size is measured.
        if (recordDir.exists()) {
            for (File file : FileUtils.listFiles(recordDir)) {
                if (CacheCleaner.isExpiredName(file.getName())) {
                    CacheCleaner.discardFile(file);
                }
            }
        }

        ConfigManager configManager = ConfigManager.getInstance();
        String maxSizeKey = StringDecoder.decode("");
        String defaultMaxSize = StringDecoder.decode("");
        String maxSizeValue;
        // Takes the config value when the key is present and non-empty, otherwise the decoded
        // default.
        if (configManager.config.rawConfig.containsKey(maxSizeKey)) {
            maxSizeValue = configManager.config.rawConfig.get(maxSizeKey);
        } else {
            maxSizeValue = defaultMaxSize;
        }
        // A value that isn't a whole number throws here, before the reschedule at the end, so this
        // run queues no further check.
        long maxSize = Long.parseLong(!TextUtils.isEmpty(maxSizeValue) ? maxSizeValue : defaultMaxSize);

        final File bufferDir = PathUtils.getRecordDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        final File cacheDir = PathUtils.getCacheDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());

        long size = FileUtils.sizeOf(bufferDir) + FileUtils.sizeOf(cacheDir);
        // The comparison is strict: e.g. size 100 with maxSize 100 sets hasSpace to false.
        hasSpace = size < maxSize;
        if (!hasSpace) {
            Log2.info(StringDecoder.decode(""),
                    new StringBuilder(StringDecoder.decode(""))
                            .append(size)
                            .append(StringDecoder.decode(""))
                            .append(maxSize)
                            .append(StringDecoder.decode("")).toString(), null);
        }

        // Each run queues the next one, 600,000 ms (ten minutes) after this check finished.
        this.sendEmptyMessageDelayed(2, 10 * 60 * 1000);
    }

}
