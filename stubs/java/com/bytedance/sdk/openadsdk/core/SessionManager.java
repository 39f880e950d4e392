package com.bytedance.sdk.openadsdk.core;

import java.util.Map;

// Stand-in for the TT ad SDK's SessionManager (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }
    public Map<String, String> buildHeaders(String url, byte[] body) { return null; }
    public String getSession() { return null; }
    public void setSession(String s) {}
    public void updateState(String s) {}
}
