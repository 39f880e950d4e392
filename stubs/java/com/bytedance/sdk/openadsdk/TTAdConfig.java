// Stand-in for the TT ad SDK's init config: a plain holder filled by its builder.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean useTextureView;
    public int titleBarTheme;
    public boolean allowShowNotify;
    public boolean debug;
    public int[] directDownloadNetworkType;
    public boolean supportMultiProcess;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder useTextureView(boolean use) { config.useTextureView = use; return this; }
        public Builder appName(String appName) { config.appName = appName; return this; }
        public Builder titleBarTheme(int theme) { config.titleBarTheme = theme; return this; }
        public Builder allowShowNotify(boolean allow) { config.allowShowNotify = allow; return this; }
        public Builder debug(boolean debug) { config.debug = debug; return this; }
        public Builder directDownloadNetworkType(int... types) { config.directDownloadNetworkType = types; return this; }
        public Builder supportMultiProcess(boolean support) { config.supportMultiProcess = support; return this; }
        public TTAdConfig build() { return config; }
            public Object target;
        public void setAdId(String s) {}
        public void setAdloadSeq(int i) {}
        public void setCreativeId(String s) {}
        public void setExtraParam(String s) {}
        public void setImageAcceptedSize(int i, int i2) {}
        public void setIsAutoPlay(boolean flag) {}
        public void setMediaExtra(String s) {}
        public void setNativeAdType(int i) {}
        public void setPrimeRit(String s) {}
        public void setUserData(String s) {}
        public void setUserID(String s) {}
        public void withBid(String s) {}
}
}
