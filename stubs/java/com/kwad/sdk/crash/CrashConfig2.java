// Stand-in for the KS ad SDK crash module's live settings: the CrashConfig that CrashCore.init was given.
// Crashes count when their stack names a whitelisted package and not the crash module's own package.
package com.kwad.sdk.crash;

import android.content.Context;

public class CrashConfig2 {
    private static final CrashConfig2 INSTANCE = new CrashConfig2();
    private volatile CrashConfig config = new CrashConfig();

    public static CrashConfig2 getInstance() {
        return INSTANCE;
    }

    void set(CrashConfig config) {
        this.config = config;
    }

    public boolean isEnabled() {
        return false;
    }

    public Context getContext() {
        return config.context;
    }

    public String[] getIncludeClassNames() {
        return config.whitelistPackages;
    }

    public String[] getExcludeClassNames() {
        return config.crashPackagePrefixes;
    }
}
