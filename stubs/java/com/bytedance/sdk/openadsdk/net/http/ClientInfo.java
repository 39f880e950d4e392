package com.bytedance.sdk.openadsdk.net.http;

import java.util.Map;

// Stand-in for the TT ad SDK's ClientInfo (not in the first commit): one media request of the video
// cache (method, url, headers, timeout, flags, tag, the cache infos of both caches).
public class ClientInfo {
    public int method;
    public String url;
    public Map<String, String> headers;
    public long timeout = -1;
    public int flags;
    public Object tag;
    public Object primaryInfo;
    public Object secondaryInfo;
}
