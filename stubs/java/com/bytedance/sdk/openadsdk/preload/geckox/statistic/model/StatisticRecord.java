package com.bytedance.sdk.openadsdk.preload.geckox.statistic.model;

import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel.PackageStatisticModel.DownloadFailRecords;

import java.util.List;

// Stand-in for the TT ad SDK's StatisticRecord (not in the first commit): what one package's run
// recorded: check, download, patch and apply times, results and errors.
public class StatisticRecord {
    public String accessKey;
    public String groupName;
    public String channel;
    public String accessType;
    public Long id;
    public Long patchId;
    public boolean checkSucceeded;
    public String checkErrorMsg;
    public long checkEndTime;
    public String downloadUrl;
    public long downloadStartTime;
    public long downloadEndTime;
    public boolean downloadSuccess;
    public List<DownloadFailRecords> downloadFailRecords;
    public boolean verifySucceeded;
    public String verifyErrorMsg;
    public boolean applySuccess;
    public String applyErrorMsg;
    public long applyEndTime;
    public String patchDownloadUrl;
    public long patchDownloadStartTime;
    public long patchDownloadEndTime;
    public boolean patchDownloadSuccess;
    public List<DownloadFailRecords> patchFailRecords;
    public boolean patchVerifySuccess;
    public String patchVerifyErrorMsg;
    public long patchCheckEndTime;
    public boolean patchApplySuccess;
    public String patchApplyErrorMsg;
    public long patchApplyEndTime;
}
