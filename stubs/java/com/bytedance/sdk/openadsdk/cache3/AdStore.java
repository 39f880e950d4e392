package com.bytedance.sdk.openadsdk.cache3;

import java.util.List;

// Stand-in for the TT ad SDK's AdStore (not in the first commit): the persistent queue an
// AdQueueThread sends from (AdRecordStore for ad events, AdCache for stats entries).
public interface AdStore<T> {

    List<T> queryRecords(int count, String source);

    void saveRecord(T item);

    /** Removes the given items (sent or expired). */
    void saveRecords(List<T> items);

    void replaceRecords(List<T> items, int maxRetry, long expireTime);

    void logCost(int maxRetry, long expireTime);

    int getCachedCount();

    void setCount(int count);

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
