package com.bytedance.sdk.openadsdk.preload.geckox.statistic.model;

import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;

import java.util.List;

// Stand-in for the TT ad SDK's StatisticModel (not in the first commit): one statistics report.
public class StatisticModel {

    public Common common;
    public List<PackageStatisticModel> packages;

    public static class PackageStatisticModel {
        public String logId;
        public int statsType;
        public String accessKey;
        public String groupName;
        public String channel;
        public String ac;
        public Long id;
        public Long patchId;
        public String errCode;
        public String errMsg;
        public Integer downloadRetryTimes;
        public String downloadUrl;
        public List<DownloadFailRecords> downloadFailRecords;
        public Long downloadDuration;
        public Long activeCheckDuration;
        public Long applyDuration;
        public Integer cleanType;
        public Integer cleanStrategy;
        public Long cleanDuration;

        public static class DownloadFailRecords {
            public String domain;
            public String reason;
        }
    }
}
