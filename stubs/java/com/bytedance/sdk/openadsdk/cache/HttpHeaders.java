package com.bytedance.sdk.openadsdk.cache;

// Stand-in for the TT ad SDK's HttpHeaders (not in the first commit): response header pairs.
public class HttpHeaders {

    public static class Attribute {
        public final String key;
        public final String value;

        public Attribute(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
