package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Stand-in for the TT ad SDK's BackgroundExecutor (not in the first commit): one background thread for
// file clean-up.
public class BackgroundExecutor {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor get() {
        return EXECUTOR;
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
