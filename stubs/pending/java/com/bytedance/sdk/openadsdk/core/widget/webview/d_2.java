package com.bytedance.sdk.openadsdk.core.widget.webview;

import java.util.Map;

// Stand-in for the TT ad SDK's d_2 (not in the first commit); called members only.
// Used by p.
public class d_2 {
    public static Object a() { return null; }
    public void a(String method, String url, Map<String, Object> formData, k_2 callback) {}
    public void a(String url, byte[] data, String formContent, int timeout, k_2 callback) {}
}
