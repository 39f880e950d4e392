package com.bytedance.sdk.openadsdk.preload.geckox.model;

// Stand-in for the TT ad SDK's Common (not in the first commit): the fields every statistics report carries.
public class Common {
    public long aid;
    public String region;
    public String sdkVersion;
    public String deviceId;
    public String ac;
    public String os;
    public String appVersion;
    public String deviceModel;

    public Common(long aid, String region, String deviceId, String ac, String os, String appVersion, String sdkVersion) {
        this.aid = aid;
        this.region = region;
        this.deviceId = deviceId;
        this.ac = ac;
        this.os = os;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.deviceModel = android.os.Build.MODEL;
    }
}
