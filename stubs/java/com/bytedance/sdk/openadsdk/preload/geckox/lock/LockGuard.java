package com.bytedance.sdk.openadsdk.preload.geckox.lock;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileLock;

// Stand-in for the TT ad SDK's LockGuard (not in the first commit): holds a FileLock until release().
public class LockGuard {

    private final FileLock lock;

    private LockGuard(FileLock lock) {
        this.lock = lock;
    }

    public static LockGuard acquire(String path) throws Exception {
        return new LockGuard(FileLock.lock(path, android.os.Process.myPid()));
    }

    public void release() throws Exception {
        lock.release();
    }
}
