package com.bytedance.sdk.openadsdk.preload.geckox.model;

import java.util.List;

// Stand-in for the TT ad SDK's ComponentModel (not in the first commit); called members only.
// Used by PackageStatsReporter.
public class ComponentModel {

    public static class AccessKeyConfig {
            public java.util.List<ChannelConfig> channels;
}

    public static class ChannelConfig {
            public String channel;
        public int cleanType;
        public List<Long> versions;
}
}
