package com.bytedance.sdk.openadsdk.downloadnew.core;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import android.view.View;

import android.app.Activity;

// Stand-in for the TT ad SDK's AppDownloadCallback (not in the first commit); called members only.
// Used by AdClickHandler, AppDownloadController, DialogListenerManager, DownloadController, ExpressBackupView, ImageRewardStyle.
public interface AppDownloadCallback {
    void onAdClick();
    void startDownload();

    public static class TaskCallback {
    }
    boolean canDownloadDirectly();
    boolean handleDownloadAction();
    boolean tryOpenAppDeepLink();
    void release();
    void pauseDownloadNow();
    void onResume();
    void onPause();
    void onReady();
    void onActivityAttached(Activity activity);
    void bindView(View view);
    boolean startAutoDownload(boolean outerAllowAuto);
    boolean shouldAutoStart(boolean autoStart);
    void addDownloadListener(TTAppDownloadListener appDownloadListener);
    void addDownloadListener(TTAppDownloadListener appDownloadListener, boolean registerRemote);
    void registerTaskCallback(int taskId, AppDownloadCallback.TaskCallback taskCallback);
    void destroy();
    void handleClick();
    void addDownloadListenerWithRegister(TTAppDownloadListener listener, boolean register);
    void refreshStatus();
    void onStatusChanged();
    void onDownloadStatus(int status, AppDownloadCallback.TaskCallback callback);
}
