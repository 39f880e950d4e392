package com.bytedance.sdk.openadsdk.preload.geckox.store;

// Stand-in for the TT ad SDK's PendingStore (not in the first commit): keeps check requests for later.
public interface PendingStore {

    boolean isAvailable();

    void save(String request, int code);
}
