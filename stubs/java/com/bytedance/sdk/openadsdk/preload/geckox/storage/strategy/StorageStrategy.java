package com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy;

import com.bytedance.sdk.openadsdk.preload.geckox.cache.CachePolicy;

// Stand-in for the TT ad SDK's StorageStrategy (not in the first commit): the cache limit and policy of
// an updater; each update run gets a StrategyListener that cleans up when the run ends.
public class StorageStrategy {

    public final int limit;
    public final CachePolicy policy;

    public StorageStrategy(int limit, CachePolicy policy) {
        this.limit = limit;
        this.policy = policy;
    }

    public StrategyListener createListener() {
        return new StrategyListener();
    }
}
