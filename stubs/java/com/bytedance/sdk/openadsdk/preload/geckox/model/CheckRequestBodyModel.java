package com.bytedance.sdk.openadsdk.preload.geckox.model;

import com.google.gson.annotations.SerializedName;

// Stand-in for the TT ad SDK's CheckRequestBodyModel (not in the first commit): the channels a
// check-update request names.
public class CheckRequestBodyModel {

    public static class TargetChannel {
        @SerializedName("channel")
        public String channelName;

        public TargetChannel(String channelName) {
            this.channelName = channelName;
        }
    }
}
