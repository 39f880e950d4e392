// Stand-in for Umeng's remote-config facade (com.umeng.cconfig.UMRemoteConfig): the upload and store tasks
// report their outcome here; the stand-in keeps the last outcome so the app (or a test) can see it.
package com.umeng.cconfig;

public final class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    public volatile int lastMessage = 0;
    public volatile Object lastResult;
    /** The request body of the last task that failed, kept for a later retry; null after a success. */
    public volatile String pendingBody;

    private UMRemoteConfig() {
    }

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void handlerMessage(int what, Object result, String failedBody) {
        lastMessage = what;
        lastResult = result;
        pendingBody = failedBody;
    }
}
