/*
 * Connects an ad to the download host. The constructor builds a task, its config and error info
 * through DownloadTaskFactory and then calls refreshStatus, which hands the task to the download
 * manager at once. A click either runs showDownloadDialog directly or, when the ad is null or its
 * skip type is nonzero, first shows a confirm dialog whose show callback runs it. Both the start
 * and dialog paths branch on isDialogStyleEnabled: when the AdConfig reports isLoggable they go
 * through the manager's provider as a TaskDispatcher, otherwise through the manager's submit and
 * schedule calls. destroy cancels the task and drops the context; most other callbacks are empty
 * or return false.
 */
package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.applist.AdConfig;
import com.bytedance.sdk.openadsdk.core.model.AdDataItem;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.device.DialogListenerManager;
import com.bytedance.sdk.openadsdk.downloadnew.task.DownloadTaskFactory;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;

import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;
import app.download2.DialogTask;
import app.download2.DownloadHost;
import app.download2.TaskDispatcher;
import app.download2.PauseTask;
import app.download2.CancelTask;
import app.model.Dispatchable;
import app.crypto2.StringDecoder;
import lib.tasks.util.TaskRunner;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DownloadController implements AppDownloadCallback {

    /**
     * Held weakly so this controller does not keep the context alive; getContext falls back to the
     * application context once the reference is cleared or nulled by destroy.
     */
    private WeakReference<Context> contextRef;
    private final AdModel adInfo;
    private String logTag;
    private String downloadKey;
    private Task downloadModel;
    private ConfigInfo eventListener;
    private DownloadErrorInfo downloadConfig;

    /**
     * Every field must be set before refreshStatus, because startDownload reads downloadModel and
     * hashCode; the key is what cancel, pause and schedule later address.
     */
    public DownloadController(Context context, String key, AdModel adInfo, String logTag) {
        contextRef = new WeakReference(context);
        this.adInfo = adInfo;
        this.logTag = logTag;
        this.downloadKey = key;
        downloadModel = DownloadTaskFactory.buildTaskWithTag(key, logTag, adInfo, null).request;
        eventListener = DownloadTaskFactory.buildTaskConfig(adInfo).settings;
        downloadConfig = DownloadTaskFactory.buildTaskInfo(adInfo, this.logTag).info;
        refreshStatus();
    }

    private Context getContext() {
        return (contextRef == null || contextRef.get() == null) ? AppContextHolder.getContext() : contextRef.get();
    }

    /**
     * Cancels with downloadKey and this object's hashCode, the same id passed when the task was
     * submitted or shown.
     */
    private synchronized void unregisterTask() {
        DownloadHost host = DownloadHelper.getDownloadManager();
        TaskRunner.runSafely(new CancelTask(host, downloadKey, hashCode()));
    }

    private synchronized void startDownload() {
        // The provider must be a TaskDispatcher or the cast throws ClassCastException; the dialog
        // path passes only the task's created-at and body, while the other path submits the whole
        // task.
        if (isDialogStyleEnabled()) {
            Dispatchable provider = DownloadHelper.getDownloadManager().getProvider();
            Context context = getContext();
            long createdAt = downloadModel.getCreatedAt();
            String body = downloadModel.getBody();
            int hashCode = hashCode();
            ((TaskDispatcher) provider).showIfAvailable(context, createdAt, body, null, hashCode);
        } else {
            DownloadHelper.getDownloadManager().submitDownload(getContext(), hashCode(), null, downloadModel);
        }
    }

    private boolean isDialogStyleEnabled() {
        AdConfig config = AppContextHolder.getAdConfig();
        // A missing AdConfig means the plain submit and schedule paths are used.
        return config != null && config.isLoggable();
    }

    private JSONObject buildExtraJson() {
        JSONObject json = new JSONObject();
        // A failing put is caught and printed, leaving an empty object, so callers still get a
        // non-null JSON.
        try {
            json.put(StringDecoder.decode(""), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void showDownloadDialog() {
        TTCustomController customController = AdSdkManager.getInstance().getCustomController();
        if (customController != null && !customController.isCanUseWriteExternal()) {
            // Without external write permission, only a path inside the data directory may be used
            try {
                String downloadPath = DownloadHelper.downloadPath;
                String dataDir = Environment.getDataDirectory().getAbsolutePath();
                // A null path passes; otherwise the path must start with the data directory, e.g.
                // with /data, /data/user/0/app/files continues while /sdcard/app returns with
                // nothing shown. A Throwable in this check is ignored and the method goes on.
                if (downloadPath != null && !downloadPath.startsWith(dataDir)) {
                    return;
                }
            } catch (Throwable ignored) {
            }
        }
        if (isDialogStyleEnabled()) {
            Dispatchable provider = DownloadHelper.getDownloadManager().getProvider();
            Context context = getContext();
            Task task = downloadModel;
            DownloadErrorInfo errorInfo = downloadConfig;
            ConfigInfo configInfo = eventListener;
            int hashCode = hashCode();
            TaskDispatcher providerImpl = (TaskDispatcher) provider;
            Dialog dialog = TaskRunner.callSafely(new DialogTask(providerImpl, context, null, true, task, errorInfo, configInfo, null, hashCode, false));
        } else {
            // The scheduled call gets downloadKey, the task's created-at, a fixed type 2, and the
            // error info and config built in the constructor.
            int type = 2;
            DownloadHelper.getDownloadManager().scheduleDownload(downloadKey, downloadModel.getCreatedAt(),type, downloadConfig, eventListener);
        }
    }

    @Override
    public boolean handleDownloadAction() {
        return false;
    }

    @Override
    public boolean canDownloadDirectly() {
        return false;
    }

    @Override
    public void destroy() {
        // Cancel runs first while downloadKey is set; afterwards getContext returns the
        // application context.
        unregisterTask();
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    @Override
    public void handleClick() {
        if (shouldShowConfirm(adInfo)) {
            showConfirmDialog(adInfo);
        } else {
            showDownloadDialog();
        }
    }

    @Override
    public void addDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void addDownloadListenerWithRegister(TTAppDownloadListener listener, boolean register) {
    }

    @Override
    public void refreshStatus() {
        // Each status refresh re-runs startDownload, so the task is submitted or the dialog
        // offered again every time; onStatusChanged does the same.
        startDownload();
    }

    @Override
    public boolean tryOpenAppDeepLink() {
        return false;
    }

    @Override
    public void onResume() {
        pauseDownload(0);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void bindView(View view) {
    }

    @Override
    public void onActivityAttached(Activity activity) {
    }

    @Override
    public boolean shouldAutoStart(boolean isAutoDownload) {
        return false;
    }

    @Override
    public void onStatusChanged() {
        startDownload();
    }

    @Override
    public void onDownloadStatus(int status, AppDownloadCallback.TaskCallback callback) {
    }

    @Override
    public boolean startAutoDownload(boolean isAutoDownload) {
        return false;
    }

    private boolean shouldShowConfirm(AdModel adInfo) {
        // A null ad counts as needing confirmation, but showConfirmDialog returns at once for
        // null, so a click on a null ad does nothing.
        return adInfo == null || adInfo.getSkipType() != 0;
    }

    private void showConfirmDialog(final AdModel adInfo) {
        if (adInfo == null) return;

        final String appName = adInfo.getAppName();
        final String cacheKey = DownloadKeyBuilder.build(adInfo);
        AdDataItem imageInfo = adInfo.getImageInfo();
        final String imagePath = imageInfo != null ? imageInfo.getUrl() : "";
        // Material type 4 is passed as the dialog's app-ad flag; a missing image gives an empty
        // image path.
        final boolean isAppAd = adInfo.getMaterialType() == 4;

        EventReporter.reportJson(AppContextHolder.getContext(), adInfo, logTag, StringDecoder.decode(""), buildExtraJson());

        DialogListenerManager.showDialogWithFlags(getContext(), adInfo.getUniqueKey(), appName, new DialogListenerManager.DialogListener() {
            @Override
            public void onShow() {
                // The download flow starts when the confirm dialog is shown, not on confirm, since
                // onConfirm does nothing.
                showDownloadDialog();
                EventReporter.reportJson(AppContextHolder.getContext(), adInfo, logTag, StringDecoder.decode(""), buildExtraJson());
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                EventReporter.reportJson(AppContextHolder.getContext(), adInfo, logTag, StringDecoder.decode(""), buildExtraJson());
            }
        }, cacheKey, imagePath, isAppAd);
    }

    public void pauseDownload(long id) {
        DownloadHost host = DownloadHelper.getDownloadManager();
        // Pauses through the same host and downloadKey that unregisterTask cancels with.
        TaskRunner.runSafely(new PauseTask(host, downloadKey, true));
    }
}
