package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import android.view.View;

import android.app.Activity;

// Stand-in for the TT ad SDK's AppDownloadCallback (not in the first commit): the download handler of
// one ad, implemented by AppDownloadController and DownloadController. The two name some of the same
// steps differently; each pair below hands on to whichever of its two names the class implements.
// Used by AdClickHandler, AppDownloadController, DialogListenerManager, DownloadController, ExpressBackupView, ImageRewardStyle.
public interface AppDownloadCallback {
    void onAdClick();

    public static class TaskCallback {
    }
    boolean canDownloadDirectly();
    boolean handleDownloadAction();
    boolean tryOpenAppDeepLink();
    void onResume();
    void onPause();
    void onActivityAttached(Activity activity);
    void bindView(View view);
    boolean startAutoDownload(boolean outerAllowAuto);
    boolean shouldAutoStart(boolean autoStart);
    void addDownloadListener(TTAppDownloadListener appDownloadListener);

    default void release() { destroy(); }
    default void destroy() { release(); }
    default void addDownloadListener(TTAppDownloadListener appDownloadListener, boolean registerRemote) {
        addDownloadListenerWithRegister(appDownloadListener, registerRemote);
    }
    default void addDownloadListenerWithRegister(TTAppDownloadListener listener, boolean register) {
        addDownloadListener(listener, register);
    }
    default void registerTaskCallback(int taskId, AppDownloadCallback.TaskCallback taskCallback) {
        onDownloadStatus(taskId, taskCallback);
    }
    default void onDownloadStatus(int status, AppDownloadCallback.TaskCallback callback) {
        registerTaskCallback(status, callback);
    }
    default void pauseDownloadNow() {}
    default void onReady() { refreshStatus(); }
    default void refreshStatus() {}
    default void handleClick() {}
    default void onStatusChanged() {}
}
