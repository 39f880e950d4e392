package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's m_2 (not in the first commit); called members only.
// Used by o, p.
public class m_2 {
    public x V() { return null; }
    public String Z() { return null; }
    public CharSequence ak() { return null; }
    public Object al() { return null; }
    public Object an() { return null; }
    public String ao() { return null; }
}
