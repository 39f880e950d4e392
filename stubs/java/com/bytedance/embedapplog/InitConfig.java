// Stand-in for the analytics SDK's host configuration (com.bytedance.embedapplog.InitConfig): the app id
// and channel the host gives, the rest at its defaults (no MAC or IMEI handed over, A/B on).
package com.bytedance.embedapplog;

import com.bytedance.embedapplog.util.UriConfig;

public class InitConfig {
    private final String aid;
    private final String channel;
    private final ISensitiveInfoProvider sensitiveInfoProvider = new ISensitiveInfoProvider() {
        @Override
        public String getMac() {
            return null;
        }
    };

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }
    public String getChannel() { return channel; }
    public String getReleaseBuild() { return null; }
    public String getRegion() { return null; }
    public String getLanguage() { return null; }
    public String getAliyunUdid() { return null; }
    public String getGoogleAid() { return null; }
    public ISensitiveInfoProvider getSensitiveInfoProvider() { return sensitiveInfoProvider; }
    public String getZiJieCloudPkg() { return null; }
    public String getVersion() { return null; }
    public String getVersionMinor() { return null; }
    public int getVersionCode() { return 0; }
    public int getUpdateVersionCode() { return 0; }
    public int getManifestVersionCode() { return 0; }
    public String getAppName() { return null; }
    public String getTweakedChannel() { return null; }
    public boolean isImeiEnable() { return false; }
    public String getAppImei() { return null; }
    public UriConfig getUriConfig() { return null; }
    public String getAbClient() { return null; }
    public String getAbGroup() { return null; }
    public String getAbFeature() { return null; }
    public boolean isPlayEnable() { return false; }
    public boolean isAbEnable() { return true; }
}
