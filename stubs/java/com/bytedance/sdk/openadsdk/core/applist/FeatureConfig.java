package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's FeatureConfig (not in the first commit): a landing page to cache
// (id, hash, url, data, version), built with chained setters.
public class FeatureConfig {
    public String id;
    public String hash;
    public String url;
    public String data;
    public String version;

    public static FeatureConfig builder() {
        return new FeatureConfig();
    }

    public FeatureConfig setId(String id) {
        this.id = id;
        return this;
    }

    public FeatureConfig setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public FeatureConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public FeatureConfig setData(String data) {
        this.data = data;
        return this;
    }

    public FeatureConfig setVersion(String version) {
        this.version = version;
        return this;
    }

}
