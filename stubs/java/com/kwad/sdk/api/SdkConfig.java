// Stand-in for the KS ad SDK's public init config (com.kwad.sdk.api.SdkConfig): the app id and name.
package com.kwad.sdk.api;

public class SdkConfig {
    public String appId;
    public String appName;
}
