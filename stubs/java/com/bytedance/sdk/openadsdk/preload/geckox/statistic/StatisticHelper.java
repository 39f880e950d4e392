package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.ResourceUpdater;
import com.bytedance.sdk.openadsdk.preload.geckox.storage.PackageStatsReporter;

// Stand-in for the TT ad SDK's StatisticHelper (not in the first commit): when an updater is made, the
// package statistics stored by earlier runs are reported on the work executor.
public class StatisticHelper {

    public static void bind(ResourceUpdater updater, final GeckoConfig config) {
        config.getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PackageStatsReporter.reportStatistics(config);
            }
        });
    }
}
