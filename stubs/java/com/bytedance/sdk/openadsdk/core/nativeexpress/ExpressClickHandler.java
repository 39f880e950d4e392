package com.bytedance.sdk.openadsdk.core.nativeexpress;

import com.bytedance.sdk.openadsdk.core.model.TouchEvent;

// Stand-in for the TT ad SDK's ExpressClickHandler (not in the first commit): told of a click on an
// express ad view with its touch data.
public interface ExpressClickHandler {
    void onClick(int type, TouchEvent event);
}
