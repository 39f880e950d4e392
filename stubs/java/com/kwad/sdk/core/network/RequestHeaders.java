// Stand-in for the KS ad SDK's request header helper: the user agent.
package com.kwad.sdk.core.network;

public class RequestHeaders {
    public static String get() {
        return PackageUtils.getUserAgent();
    }
}
