// Stand-in for the analytics SDK's on-screen picker hook (com.bytedance.embedapplog.IPicker).
package com.bytedance.embedapplog;

public interface IPicker {
    void show(boolean visible);
}
