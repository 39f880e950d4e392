package com.bytedance.sdk.openadsdk.eventqueue;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;

// Stand-in for the TT ad SDK's holder of its tracking-URL sender (not in the first commit); called members only.
// Builds one EventDispatcher over the SQLite store (DatabaseEventStore) for the SDK's context. Used by EventDispatcher.
public class EventSenderProvider {
    private static EventSender sender;

    public static synchronized EventSender getSender() {
        if (sender == null) {
            sender = new EventDispatcher(AppContextHolder.getContext(), new DatabaseEventStore(AppContextHolder.getContext()));
        }
        return sender;
    }
}
