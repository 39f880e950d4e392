package com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.storage.PackageCleaner;

import java.io.File;
import java.util.List;

// Stand-in for the TT ad SDK's StrategyListener (not in the first commit): after an update run, cleans
// the old versions of the run's channels under each access key directory of the root.
public class StrategyListener {

    private File rootDir;
    private List<String> channels;

    public void onStart(StorageStrategy strategy, File rootDir, List<String> channels) {
        this.rootDir = rootDir;
        this.channels = channels;
    }

    public void onFinish() {
        File[] accessKeys = rootDir == null ? null : rootDir.listFiles();
        if (accessKeys == null || channels == null) return;
        for (File accessKey : accessKeys) {
            for (String channel : channels) {
                File dir = new File(accessKey, channel);
                if (!dir.isDirectory()) continue;
                try {
                    PackageCleaner.cleanDirectory(dir.getAbsolutePath());
                } catch (Exception e) {
                    GeckoLogger.error("gecko", "clean", e);
                }
            }
        }
    }
}
