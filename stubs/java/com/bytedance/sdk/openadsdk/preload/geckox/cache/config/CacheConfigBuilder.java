package com.bytedance.sdk.openadsdk.preload.geckox.cache.config;

import com.bytedance.sdk.openadsdk.preload.geckox.cache.CachePolicy;
import com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy.StorageStrategy;

// Stand-in for the TT ad SDK's CacheConfigBuilder (not in the first commit): builds a StorageStrategy.
public class CacheConfigBuilder {

    private int limit;
    private CachePolicy policy = CachePolicy.DEFAULT;

    public CacheConfigBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public CacheConfigBuilder setPolicy(CachePolicy policy) {
        this.policy = policy;
        return this;
    }

    public StorageStrategy build() {
        return new StorageStrategy(limit, policy);
    }
}
