package com.bytedance.sdk.openadsdk.preload.geckox.statistic.model;

// Stand-in for the TT ad SDK's StatisticInfo (not in the first commit); called members only.
// Used by StatisticReporter.
public class StatisticInfo {
    public String accessKey;
    public String channel;
    public String downloadUrl;
    public String extra;
    public String failureDetail;
    public String failureReason;
    public long version;
}
