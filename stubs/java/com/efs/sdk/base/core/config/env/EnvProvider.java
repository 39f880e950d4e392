// Stand-in for the efs APM SDK's environment state (com.efs.sdk.base.core.config.env.EnvProvider): the
// region/state string that flow-limit keys and the send loop read; settable by the app.
package com.efs.sdk.base.core.config.env;

public final class EnvProvider {
    private static final EnvProvider INSTANCE = new EnvProvider();

    public volatile String state = "";

    public static EnvProvider getInstance() {
        return INSTANCE;
    }

    public String getState() {
        return state;
    }
}
