package com.bytedance.sdk.openadsdk.eventqueue;

import java.util.List;

// Stand-in for the TT ad SDK's EventSender (not in the first commit); called members only.
// Used by EventDispatcher.
public interface EventSender {
    void enqueue(String urlTemplate, List<String> materialMeta, boolean shouldFillMacro);
    void flush(String tag);
    void clear();
}
