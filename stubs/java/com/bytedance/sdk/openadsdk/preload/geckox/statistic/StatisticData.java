package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticRecord;
import java.util.List;

// Stand-in for the TT ad SDK's StatisticData (not in the first commit); called members only.
// Used by StatisticReporter.
public class StatisticData {
    public List<StatisticRecord> getRecords() { return null; }
}
