package com.bytedance.sdk.openadsdk.net.http;

// Stand-in for the TT ad SDK's ConnectionFactory (not in the first commit): hands out the fetcher of
// the video cache.
public class ConnectionFactory {

    private static final ConnectionFactory INSTANCE = new ConnectionFactory();

    public static ConnectionFactory getInstance() {
        return INSTANCE;
    }

    public Fetcher createFetcher() {
        return new DefaultFetcher();
    }
}
