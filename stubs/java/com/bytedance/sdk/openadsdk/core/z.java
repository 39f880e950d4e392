package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.m_2;

// Stand-in for the TT ad SDK's z (not in the first commit); called members only.
// Used by o.
public class z {
    public static void a(Object obj, String s, m_2 m_2, int i, String s2, boolean flag, Object obj2) {}
}
