package com.bytedance.sdk.openadsdk.core.applist;

import org.json.JSONArray;

// Stand-in for the TT ad SDK's SiteRule (not in the first commit): the per-slot settings AdConfig
// parses from the SDK settings, a data holder with chained setters.
public class SiteRule {
    public String key;
    public JSONArray headers;
    public boolean enabled;
    /** Per-slot cache settings; none are sent here. */
    public Object cache;
    public int featureFlag;
    public int optionFlag;
    public int codeGroup;
    public int alpha;
    public int bufferSize;
    public int code;
    public int dataLimit;
    public int delay;
    public int duration;
    public boolean enabledFor;
    public int fallback;
    public int height;
    public int limitFor;
    public int maxRetry;
    public int muted;
    public int mutedFor;
    public int networkRule;
    public int order;
    public int priority;
    public int quality;
    public int retryLimit;
    public int secureFlag;
    public int siteCount;
    public int skip;
    public int timeoutMs;
    public int typeEnabled;
    public int visible;
    public int width;

    public static SiteRule create() {
        return new SiteRule();
    }

    public SiteRule setKey(String key) {
        this.key = key;
        return this;
    }

    public SiteRule setHeaders(JSONArray headers) {
        this.headers = headers;
        return this;
    }

    public SiteRule setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SiteRule setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public SiteRule setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public SiteRule setCode(int code) {
        this.code = code;
        return this;
    }

    public SiteRule setDataLimit(int dataLimit) {
        this.dataLimit = dataLimit;
        return this;
    }

    public SiteRule setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public SiteRule setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SiteRule setEnabledFor(int enabledFor) {
        this.enabledFor = enabledFor != 0;
        return this;
    }

    public SiteRule setFallback(int fallback) {
        this.fallback = fallback;
        return this;
    }

    public SiteRule setHeight(int height) {
        this.height = height;
        return this;
    }

    public SiteRule setLimitFor(int limitFor) {
        this.limitFor = limitFor;
        return this;
    }

    public SiteRule setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public SiteRule setMuted(int muted) {
        this.muted = muted;
        return this;
    }

    public SiteRule setMutedFor(int mutedFor) {
        this.mutedFor = mutedFor;
        return this;
    }

    public SiteRule setNetworkRule(int networkRule) {
        this.networkRule = networkRule;
        return this;
    }

    public SiteRule setOrder(int order) {
        this.order = order;
        return this;
    }

    public SiteRule setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public SiteRule setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public SiteRule setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
        return this;
    }

    public SiteRule setSecureFlag(int secureFlag) {
        this.secureFlag = secureFlag;
        return this;
    }

    public SiteRule setSiteCount(int siteCount) {
        this.siteCount = siteCount;
        return this;
    }

    public SiteRule setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public SiteRule setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public SiteRule setTypeEnabled(int typeEnabled) {
        this.typeEnabled = typeEnabled;
        return this;
    }

    public SiteRule setVisible(int visible) {
        this.visible = visible;
        return this;
    }

    public SiteRule setWidth(int width) {
        this.width = width;
        return this;
    }

}
