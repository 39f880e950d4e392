package com.bytedance.sdk.openadsdk.cache;

// Stand-in for the TT ad SDK's HttpHeaders (not in the first commit); called members only.
// Used by AbstractResponse, NetworkResponse.
public class HttpHeaders {

    public static class Attribute {
            public boolean key;
        public String value;
}
}
