package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's AdAppInfo (not in the first commit); called members only.
// Used by AdModel, AdClickHandler: the advertised app of an ad (names, links, open mode).
public class AdAppInfo {
    public String appName;
    public String deepLink;
    public String description;
    public String downloadUrl;
    public int mode;
    public String openUrl;
    public String packageName;
    public int type;
    public String url;

    public String getAppName() { return appName; }
    public String getDeepLink() { return deepLink; }
    public String getDescription() { return description; }
    public String getDownloadUrl() { return downloadUrl; }
    public int getMode() { return mode; }
    public String getOpenUrl() { return openUrl; }
    public String getPackageName() { return packageName; }
    public int getType() { return type; }
    public String getUrl() { return url; }
}
