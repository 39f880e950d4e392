package com.bytedance.sdk.openadsdk.preload.geckox.buffer;

// Stand-in for the TT ad SDK's Buffer2 (not in the first commit): the buffer of a new download.
public interface Buffer2 extends Buffer {
}
