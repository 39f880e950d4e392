package com.bytedance.sdk.openadsdk.eventqueue;

import java.util.List;

// Stand-in for the TT ad SDK's EventStore (not in the first commit); called members only.
// Used by DatabaseEventStore, EventDispatcher.
public interface EventStore {
    void delete(PendingEvent pendingEvent);
    void insert(PendingEvent pendingEvent);
    List<PendingEvent> loadAll();
    void update(PendingEvent pendingEvent);
}
