package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;

// Stand-in for the TT ad SDK's ExceptionReporter (not in the first commit): logs a pipeline fault.
public class ExceptionReporter {

    public static void report(Throwable throwable) {
        GeckoLogger.error("gecko", "exception", throwable);
    }
}
