// Stand-in for the KS ad SDK's connection set-up: the SDK's default timeouts.
package com.kwad.sdk.core.network;

import java.net.HttpURLConnection;

public class ConnectionConfigurator {
    public static void configure(HttpURLConnection connection) {
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    }
}
