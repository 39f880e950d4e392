// Stand-in for the KS ad SDK's internal config constants: no fallback OAID is set.
package com.kwad.sdk.core.config;

public class SdkConfig {
    public static String getFallbackOaid() {
        return "";
    }
}
