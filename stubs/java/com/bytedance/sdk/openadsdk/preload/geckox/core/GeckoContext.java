package com.bytedance.sdk.openadsdk.preload.geckox.core;

import java.util.Arrays;

// Stand-in for the TT ad SDK's GeckoContext (not in the first commit): holds the log formatter.
public class GeckoContext {

    private static final GeckoContext INSTANCE = new GeckoContext();

    public static GeckoContext getInstance() {
        return INSTANCE;
    }

    public LogFormatter getLogFormatter() {
        return new LogFormatter();
    }

    public static class LogFormatter {
        public String format(Object... args) {
            return Arrays.toString(args);
        }
    }
}
