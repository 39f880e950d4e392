package com.bytedance.sdk.openadsdk.preload.geckox.network;

import java.util.Map;

// Stand-in for the TT ad SDK's HttpResponse (not in the first commit): what a Downloader fetch answers.
public class HttpResponse {

    public final Map<String, String> headers;
    public final String body;
    public final int statusCode;
    public final String message;

    public HttpResponse(Map<String, String> headers, String body, int statusCode, String message) {
        this.headers = headers;
        this.body = body;
        this.statusCode = statusCode;
        this.message = message;
    }
}
