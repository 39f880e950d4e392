// Stand-in for the KS ad SDK's user-agent helper.
package com.kwad.sdk.core.network;

public class PackageUtils {
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
