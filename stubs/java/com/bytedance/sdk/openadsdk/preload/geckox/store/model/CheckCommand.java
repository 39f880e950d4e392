package com.bytedance.sdk.openadsdk.preload.geckox.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Stand-in for the TT ad SDK's CheckCommand (not in the first commit): a check-update request for the
// channels it lists, serialized to JSON and kept in the PendingStore.
public class CheckCommand {

    @SerializedName("channels")
    public List<String> channels;

    public CheckCommand(List<String> channels) {
        this.channels = channels;
    }
}
