package com.bytedance.sdk.openadsdk.cache3;

// Stand-in for the TT ad SDK's StatsCollector (not in the first commit); called members only.
// Used by DynamicRenderer, RewardWebBase.
public class StatsCollector {
    public void reportClose() {}
    public void reportEnd() {}
    public void reportErrorMessage(int i, String s) {}
    public void reportLoadSuccess() {}
    public void reportPause() {}
    public void reportResume() {}
    public void reportShow() {}
    public void reportStop() {}
    public void sendReport() {}
    public void setForceReport(boolean flag) {}
}
