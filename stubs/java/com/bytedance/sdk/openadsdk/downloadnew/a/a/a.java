// Stand-in for the TT ad SDK's download session state (com.bytedance.sdk.openadsdk.downloadnew.a.a.a),
// which the ad download layer's message handler reads; called members only.
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

public interface a {
    /** Whether the session has ended, so its pending install reminders are dropped. */
    boolean a();
}
