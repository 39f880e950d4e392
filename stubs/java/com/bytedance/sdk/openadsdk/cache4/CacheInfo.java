package com.bytedance.sdk.openadsdk.cache4;

import java.util.List;

// Stand-in for the TT ad SDK's CacheInfo (not in the first commit): per source-URL info of a cache, by URL index.
public class CacheInfo {

    private final List<Object> byIndex;

    public CacheInfo(List<Object> byIndex) {
        this.byIndex = byIndex;
    }

    public Object forIndex(int index) {
        return byIndex != null && index >= 0 && index < byIndex.size() ? byIndex.get(index) : null;
    }
}
