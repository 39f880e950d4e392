// Stand-in for the KS ad SDK's HTTP result holder.
package com.kwad.sdk.core.network;

public class HttpResult {
    public int statusCode;
    public String body;
}
