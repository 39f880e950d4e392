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
        public void setAdId(String adId) {}
        public void setAdloadSeq(int adloadSeq) {}
        public void setCreativeId(String creativeId) {}
        public void setExtraParam(String extraParam) {}
        public void setImageAcceptedSize(int width, int height) {}
        public void setIsAutoPlay(boolean flag) {}
        public void setMediaExtra(String mediaExtra) {}
        public void setNativeAdType(int nativeAdType) {}
        public void setPrimeRit(String primeRit) {}
        public void setUserData(String userData) {}
        public void setUserID(String userId) {}
        public void withBid(String bidAdm) {}
}
}
