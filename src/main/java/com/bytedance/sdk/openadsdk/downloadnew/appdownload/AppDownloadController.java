/*
 * Sits between an ad's UI and its app download, turning ad clicks into deep-link launches, app
 * launches, confirmation dialogs or scheduled downloads, and relaying download progress back to
 * listeners. The constructor builds the task model, config and extras from the ad and calls
 * onReady, which submits the task with the anonymous DownloadEnvironment as its listener. Each
 * download callback stores a numeric status in downloadStatus and forwards the event to one
 * destination: a remote IListenerManager through the reused DownloadCallbackTask when running
 * multi-process, otherwise the local DownloadListenerGroup. onAdClick tries its open and launch
 * paths in a fixed order before falling back to handleDownloadAction. release undoes the listener
 * and task registrations and drops the context.
 */
package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.activity.base.TTMiddlePageActivity;
import com.bytedance.sdk.openadsdk.cache3.ClickRecorder;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.core.AdClickDispatcher;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdDataItem;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.ClickInfo;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.DialogListenerManager;
import com.bytedance.sdk.openadsdk.downloadnew.task.DownloadTaskFactory;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadListenerGroup;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.aidl.MultiProcessBinderProvider;
import com.bytedance.sdk.openadsdk.multipro.aidl.listener.ListenerStub;

import app.crypto2.StringDecoder;
import app.download2.CancelTask;
import app.download2.DispatchTask;
import app.download2.DownloadHost;
import app.download2.PauseTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util2.AppUtils;
import app.util3.Logger;
import app.util3.Md5Hex;
import app.util3.ResourceUtils;
import app.util3.WeakHandler;

import callback.ActionCallback;
import model.ConfigInfo;
import model.DownloadEnvironment;
import model.DownloadErrorInfo;
import model.Task;
import payload.CacheKey;

import app.text.StringAppender;
import app.event.AdEventLogger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 介于广告UI层与下载逻辑之间的中转类
 */
public class AppDownloadController implements WeakHandler.MessageListener, AppDownloadCallback {
    /**
     * Ad supplied at construction; appInfo below is its video info, and most methods return early
     * when appInfo is null because the constructor then skips building downloadModel, config and
     * extras.
     */
    public final AdModel adInfo;
    public final ClickInfo appInfo;
    /**
     * Numeric state written by the download callbacks: 1 idle, 2 task updated, 3 active, 4 paused,
     * 5 failed, 6 finished, 7 installed. Starts at 1; handleDownloadAction and openLinkIntent
     * branch on it.
     */
    public final AtomicInteger downloadStatus = new AtomicInteger(1);
    /**
     * Set true after a successful open or launch path and by onInstalled, false while active or
     * paused; openLinkIntent reads it to allow its fallback notification again.
     */
    public final AtomicBoolean isDownloadComplete = new AtomicBoolean(false);
    public String downloadTag;
    public WeakReference<Context> contextRef;
    /**
     * Makes openLinkIntent's fallback notification fire only once, unless isDownloadComplete is
     * true at the time.
     */
    public boolean hasTriedOpen = false;
    public boolean dialogEnabled = true;
    public boolean isDirectDownload = false;
    public IListenerManager listenerManager;
    /**
     * These three static flags are shared by every instance: showAd sets sPendingShow and
     * sShowStarted when it asks for the dialog, and its onShow callback sets sShowCompleted.
     */
    public static boolean sPendingShow;
    public static boolean sShowCompleted;
    public static boolean sShowStarted;
    /**
     * Taken from the ad's slot id by AdCommonUtils.getJsonInt in the constructor.
     */
    private int downloadMode = -1;
    private final AtomicLong downloadBytes = new AtomicLong();
    /**
     * True once startDownloadTask has run. stopDownloadTask enqueues a cancel only while it is
     * true and resets it, so two stops in a row cancel once; pauseDownload clears it before
     * pausing.
     */
    private final AtomicBoolean startPending = new AtomicBoolean(false);
    private boolean dialogShown = false;
    /**
     * Runs on the main looper and hands messages back to onMessage; tryStartDelayedDownload posts
     * message 9 through it.
     */
    private final WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Recorded by startAutoDownload and read in onMessage to decide whether a failed delayed open
     * falls back to a download.
     */
    private boolean allowAutoInstall = true;
    /**
     * Written by shouldShowDialog (1 ordinary ad, 2 download-type material, 3 direct download) and
     * sent as the only field of buildExtraJson in the dialog events.
     */
    private int showType;
    /**
     * Listener passed to submitDownload. Every callback sets downloadStatus, stores an id through
     * setDownloadBytes, logs, then forwards to exactly one destination: callbackDownloadStatus in
     * multi-process mode, otherwise listenerGroup if one exists.
     */
    private final DownloadEnvironment downloadListener = new DownloadEnvironment() {
        @Override
        public void onIdle() {
            downloadStatus.set(1);
            logDebug(StringDecoder.decode(""));
            if (MultiProcessUtils.isMultiProcess()) {
                // For idle the remote side receives zero byte counts and a null path and URL.
                callbackDownloadStatus(AppDownloadController.this, StringDecoder.decode(""), 0, 0, null, null);
            } else if (listenerGroup != null) {
                listenerGroup.onIdle();
            }
        }

        @Override
        public void onDownloadPaused(CacheKey key, int bytesDownloaded) {
            downloadStatus.set(4);
            isDownloadComplete.set(false);
            // setDownloadBytes is given the key's id here, and the field keeps whatever long each
            // callback passes.
            setDownloadBytes(key.id);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendLongWithSuffix(builder, key.totalBytes, "");
            logDebug(builder.append(key.currentBytes).toString());
            if (MultiProcessUtils.isMultiProcess()) {
                // Both destinations get key.totalBytes first and key.currentBytes second; in
                // callbackDownloadStatus those positions are the parameters named downloadedBytes
                // and totalBytes.
                callbackDownloadStatus(AppDownloadController.this, StringDecoder.decode(""), key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            } else if (listenerGroup != null) {
                listenerGroup.onDownloadPaused(key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            }
        }

        @Override
        public void onDownloadFinished(CacheKey key) {
            // Finished sets status 6 but leaves isDownloadComplete as it was; the local listeners
            // get the total but no current byte count.
            downloadStatus.set(6);
            setDownloadBytes(key.id);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendLongWithSuffix(builder, key.totalBytes, "");
            logDebug(builder.append(key.currentBytes).toString());
            if (MultiProcessUtils.isMultiProcess()) {
                callbackDownloadStatus(AppDownloadController.this, StringDecoder.decode(""), key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            } else if (listenerGroup != null) {
                listenerGroup.onDownloadFinished(key.totalBytes, key.fullPath, appInfo.getSourceUrl());
            }
        }

        @Override
        public void onInstalled(CacheKey key) {
            downloadStatus.set(7);
            // onInstalled is the only download callback that sets isDownloadComplete to true.
            isDownloadComplete.set(true);
            setDownloadBytes(key.id);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendLongWithSuffix(builder, key.totalBytes, "");
            logDebug(builder.append(key.currentBytes).toString());
            if (MultiProcessUtils.isMultiProcess()) {
                callbackDownloadStatus(AppDownloadController.this, StringDecoder.decode(""), key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            } else if (listenerGroup != null) {
                listenerGroup.onInstalled(key.fullPath, appInfo.getSourceUrl());
            }
        }

        @Override
        public void onDownloadActive(CacheKey key, int bytesDownloaded) {
            downloadStatus.set(3);
            isDownloadComplete.set(false);
            setDownloadBytes(key.id);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendLongWithSuffix(builder, key.totalBytes, "");
            logDebug(builder.append(key.currentBytes).toString());
            if (MultiProcessUtils.isMultiProcess()) {
                callbackDownloadStatus(AppDownloadController.this, StringDecoder.decode(""), key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            } else if (listenerGroup != null) {
                listenerGroup.onDownloadActive(key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            }
        }

        @Override
        public void onTaskUpdate(@NonNull Task downloadModel, @Nullable ConfigInfo downloadConfig) {
            // A task update sets status 2 and stores the model's creation value; local listeners
            // get onIdle, because the group has no separate update event.
            downloadStatus.set(2);
            logDebug(StringDecoder.decode("") + downloadModel.getCreatedAt());
            setDownloadBytes(downloadModel.getCreatedAt());
            if (MultiProcessUtils.isMultiProcess()) {
                callbackDownloadStatus(AppDownloadController.this, StringDecoder.decode(""), 0, 0, null, null);
            } else if (listenerGroup != null) {
                listenerGroup.onIdle();
            }
        }

        @Override
        public void onDownloadFailed(CacheKey key) {
            // Failure sets status 5 without touching isDownloadComplete, so a flag set by an
            // earlier path stays set.
            downloadStatus.set(5);
            setDownloadBytes(key.id);
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendLongWithSuffix(builder, key.totalBytes, "");
            logDebug(builder.append(key.currentBytes).toString());
            if (MultiProcessUtils.isMultiProcess()) {
                callbackDownloadStatus(AppDownloadController.this, StringDecoder.decode(""), key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            } else if (listenerGroup != null) {
                listenerGroup.onDownloadFailed(key.totalBytes, key.currentBytes, key.fullPath, appInfo.getSourceUrl());
            }
        }
    };
    private DownloadListenerGroup listenerGroup;
    /**
     * One instance is reused for every remote callback; scheduleCallback overwrites its fields
     * before each submission to the background pool.
     */
    private DownloadCallbackTask callbackTask = new DownloadCallbackTask();
    private boolean isResumed;
    private WeakReference<View> viewRef;
    /**
     * Created on first registerTaskCallback; release removes every id in it from DownloadHelper
     * and empties it.
     */
    private HashSet<Integer> taskIds;
    private Task downloadModel;
    private ConfigInfo downloadConfig;
    private DownloadErrorInfo downloadExtras;
    /**
     * Holds the ListenerStub wrappers registered with the remote manager, so
     * unregisterAllListeners can pass the same objects back; the background runnables also lock on
     * this list while changing it.
     */
    private List<ITTAppDownloadListener> appDownloadListeners = new CopyOnWriteArrayList();
    private String downloadId;
    private boolean isFirstDownload = false;
    private boolean allowMobileDownload = true;

    /**
     * The order matters: the ad fields and downloadId are set first, and onReady runs last because
     * startDownloadTask needs downloadModel. When appInfo is null only an error is logged, so
     * listenerGroup, downloadModel, config and extras stay null and no task is submitted.
     */
    public AppDownloadController(Context context, AdModel adModel, String tag) {
        this.contextRef = new WeakReference<>(context);
        this.adInfo = adModel;
        this.appInfo = adModel.getVideoInfo();
        this.downloadTag = tag;
        this.downloadMode = AdCommonUtils.getJsonInt(adModel.getSlotId());
        // The id is the MD5 of the model's hashCode joined with its JSON text; the remote manager
        // keys registered listeners and callbacks by it.
        this.downloadId = Md5Hex.md5OfString(adModel.hashCode() + adModel.toJson().toString());
        logMessage(StringAppender.buildString("", new StringBuilder(), tag));
        if (appInfo == null) {
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            // Seeds the shared application context when none is set yet, so later getContext
            // fallbacks and binder lookups have one.
            if (AppContextHolder.getContext() == null) {
                AppContextHolder.setContext(context);
            }
            this.listenerGroup = new DownloadListenerGroup();
            this.downloadModel = DownloadTaskFactory.buildTaskBasic(tag, adModel, null).request;
            this.downloadConfig = DownloadTaskFactory.buildTaskConfig(adModel).settings;
            this.downloadExtras = DownloadTaskFactory.buildTaskInfo(adModel, tag).info;
            onReady();
        }
    }

    /**
     * These static accessors let the anonymous runnables and the inner task read private state of
     * a given controller.
     */
    public static DownloadListenerGroup getListenerGroup(AppDownloadController appDownloadController) {
        return appDownloadController.listenerGroup;
    }

    public static Task getDownloadModel(AppDownloadController appDownloadController) {
        return appDownloadController.downloadModel;
    }

    public static DownloadErrorInfo getDownloadExtras(AppDownloadController appDownloadController) {
        return appDownloadController.downloadExtras;
    }

    public static ConfigInfo getDownloadConfig(AppDownloadController appDownloadController) {
        return appDownloadController.downloadConfig;
    }

    public static JSONObject getExtraJson(AppDownloadController appDownloadController) {
        return appDownloadController.buildExtraJson();
    }

    public static String getDownloadId(AppDownloadController appDownloadController) {
        return appDownloadController.downloadId;
    }

    public static List getAppDownloadListeners(AppDownloadController appDownloadController) {
        return appDownloadController.appDownloadListeners;
    }

    /**
     * Unregisters the remote listeners only when the held context is an Activity that AdSdkManager
     * does not report as blocked; a cleared reference, a non-Activity context or a blocked
     * activity each just log and return.
     */
    private void ensureActivityReady() {
        logMessage(StringDecoder.decode(""));
        if (contextRef == null) {
            logMessage(StringDecoder.decode(""));
            return;
        }
        Activity activity = null;
        if (contextRef.get() instanceof Activity) {
            activity = (Activity) contextRef.get();
        }
        if (activity == null) {
            logMessage(StringDecoder.decode(""));
            return;
        }
        if (AdSdkManager.getInstance().isActivityBlocked(activity)) {
            logMessage(StringDecoder.decode(""));
            return;
        }
        unregisterAllListeners();
    }

    /**
     * Synchronized with startDownloadTask so that reading and changing startPending and the cancel
     * or submit that follows don't interleave.
     */
    private synchronized void stopDownloadTask() {
        logMessage(StringDecoder.decode("") + startPending.get());
        if (appInfo == null) {
            return;
        }
        if (startPending.get()) {
            startPending.set(false);
            // The cancel uses the task key and this controller's hashCode, the same id
            // startDownloadTask submits with, and is queued through AdEventLogger instead of being
            // run directly.
            AdEventLogger.enqueue(new CancelTask(DownloadHelper.getDownloadManager(), this.downloadModel.getKey(), hashCode()));
        }
        ensureActivityReady();
    }

    private synchronized void startDownloadTask() {
        logMessage(StringDecoder.decode("") + startPending.get());
        if (appInfo == null) {
            return;
        }
        // Every call submits again, whether or not a start was already pending, using
        // this.hashCode() as the id and the same downloadListener each time.
        if (!startPending.get()) {
            startPending.set(true);
        }
        DownloadHelper.getDownloadManager().submitDownload(
                getContext(),
                hashCode(),
                this.downloadListener,
                this.downloadModel
        );
    }

    /**
     * Handles a download click: it may abort for the storage rule, show a toast for an
     * already-downloaded package when clicks are disabled, or schedule the download, either
     * directly or after a confirmation dialog.
     */
    private void handleDownloadClick() {
        if (getContext() == null || appInfo == null) {
            return;
        }
        TTCustomController customController = AdSdkManager.getInstance().getCustomController();
        // When the host forbids external-storage writes, a download path outside the data
        // directory ends the click silently; anything thrown by this check is ignored and the
        // click goes on.
        if (customController != null && !customController.isCanUseWriteExternal()) {
            try {
                String path = DownloadHelper.downloadPath;
                String dataDir = Environment.getDataDirectory().getAbsolutePath();
                if (path != null && !path.startsWith(dataDir)) {
                    return;
                }
            } catch (Throwable e) {
            }
        }
        // With clicks disabled and the package already downloaded, the user gets a toast and
        // nothing is scheduled.
        if (!adInfo.isClickEnabled() && DownloadHelper.hasDownloadedPackage(getContext(), appInfo.getClickId())) {
            logMessage(StringDecoder.decode(""));
            try {
                Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
            }
        } else {
            // For download-type material the dialog choice is made here at once; for other ads it
            // is deferred to the DispatchTask callback below.
            if (isDownloadAdType()) {
                if (shouldShowDialog(this.adInfo)) {
                    showAd(this.adInfo, new ShowCallback() {
                        @Override
                        public void onShown() {
                            // The download is scheduled from the dialog's onShow callback, so it
                            // happens only once the dialog is actually shown.
                            DownloadHelper.getDownloadManager().scheduleDownload(appInfo.getClickId(), downloadModel.getCreatedAt(), 2, downloadExtras, downloadConfig);
                        }
                    });
                } else {
                    DownloadHelper.getDownloadManager().scheduleDownload(appInfo.getClickId(), this.downloadModel.getCreatedAt(), 2, this.downloadExtras, this.downloadConfig);
                }
            } else {
                logMessage(StringDecoder.decode("") + downloadStatus);
                DownloadHost downloadHost = DownloadHelper.getDownloadManager();
                AdEventLogger.enqueue(new DispatchTask(
                        downloadHost,
                        appInfo.getClickId(),
                        this.downloadModel.getCreatedAt(),
                        2,
                        this.downloadExtras,
                        this.downloadConfig,
                        null,
                        new ActionCallback() {
                            @Override
                            public void onResult(boolean allowed) {
                                // Only when the dispatch allows it and shouldShowDialog agrees is
                                // a dialog shown first; in every other case, including a refusal,
                                // the download is scheduled straight away.
                                if (allowed && isAdEligible(AppDownloadController.this, adInfo)) {
                                    AppDownloadController.showAdForController(AppDownloadController.this, adInfo, new ShowCallback() {
                                        @Override
                                        public void onShown() {
                                            DownloadHelper.getDownloadManager().scheduleDownload(appInfo.getClickId(), downloadModel.getCreatedAt(), 2, downloadExtras, downloadConfig);
                                        }
                                    });
                                } else {
                                    DownloadHelper.getDownloadManager().scheduleDownload(appInfo.getClickId(), downloadModel.getCreatedAt(), 2, downloadExtras, downloadConfig);
                                }
                            }
                        }
                ));
                logMessage(StringDecoder.decode("") + downloadStatus);
            }
        }
    }

    /**
     * True only for material type 4 with a non-empty web URL; this choice selects the
     * download-type branches in handleDownloadClick and shouldShowDialog.
     */
    private boolean isDownloadAdType() {
        AdModel adModel = this.adInfo;
        if (adModel == null) {
            return false;
        }
        int materialType = adModel.getMaterialType();
        String webUrl = this.adInfo.getWebUrl();
        return materialType == 4 && !TextUtils.isEmpty(webUrl);
    }

    /**
     * When canDownloadDirectly holds, it opens the tracking tag as a deep link. On success it
     * posts message 9 three seconds later so onMessage can check the outcome; on failure it
     * reports the failure event at once. It returns the launch result, or false when the
     * precondition fails.
     */
    private boolean tryStartDelayedDownload() {
        if (this.appInfo != null && canDownloadDirectly()) {
            boolean openResult = openDeepLink(getContext(), this.appInfo.getTrackingTag(), this.adInfo, this.downloadTag, this.isDirectDownload);
            if (openResult) {
                Message msg = Message.obtain();
                msg.what = 9;
                this.mainHandler.sendMessageDelayed(msg, 3000L);
            } else {
                reportDownloadEvent(false);
            }
            return openResult;
        }
        return false;
    }

    /**
     * Builds one field holding showType, so the result reflects the last shouldShowDialog call; a
     * put failure is printed and the JSON is returned without that field.
     */
    private JSONObject buildExtraJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), this.showType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Starts the click flow first and sets the completion flag only afterwards, whatever that flow
     * did.
     */
    private void resetAndMarkDone() {
        triggerDownloadCheck();
        isDownloadComplete.set(true);
    }

    private void triggerDownloadCheck() {
        startDownload();
    }

    /**
     * Does nothing outside multi-process mode. Otherwise a background task looks up the manager
     * binder, unregisters each stored stub under downloadId and clears the list, all under the
     * list's lock; a RemoteException part way through leaves the remaining stubs in the list.
     */
    private void unregisterAllListeners() {
        Logger.errorWithTag(StringDecoder.decode(""), hashCode() + StringDecoder.decode("") + downloadId);
        if (!MultiProcessUtils.isMultiProcess()) {
            return;
        }
        ThreadPools.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                IListenerManager stub = IListenerManager.Stub.asInterface(MultiProcessBinderProvider.getInstance(AppContextHolder.getContext()).getBinder(3));
                try {
                    synchronized (AppDownloadController.getAppDownloadListeners(AppDownloadController.this)) {
                        Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + AppDownloadController.getAppDownloadListeners(AppDownloadController.this).size());
                        if (stub != null && AppDownloadController.getAppDownloadListeners(AppDownloadController.this).size() > 0) {
                            for (ITTAppDownloadListener listener : (List<ITTAppDownloadListener>) AppDownloadController.getAppDownloadListeners(AppDownloadController.this)) {
                                stub.unregisterTTAppDownloadListener(AppDownloadController.getDownloadId(AppDownloadController.this), listener);
                            }
                            AppDownloadController.getAppDownloadListeners(AppDownloadController.this).clear();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Falls back to handleDownloadAction only when the video info has a click id, since the
     * scheduling paths pass that id.
     */
    private void tryStartDownloadIfReady() {
        if (appInfo != null && appInfo.getClickId() != null) {
            handleDownloadAction();
        }
    }

    @Override
    public boolean canDownloadDirectly() {
        // True only when the ad's app info has type 3 and the video info carries a tracking tag;
        // any missing object gives false.
        return (adInfo == null || adInfo.getAppInfo() == null || appInfo == null || adInfo.getAppInfo().getType() != 3 || appInfo.getTrackingTag() == null) ? false : true;
    }

    /**
     * From idle (status 1) it either toasts for no network or opens the app link and starts the
     * download, and it returns true either way. From any other status it starts the download and
     * returns false, adjusting the flag: for example status 4 (paused) clears isDownloadComplete,
     * status 6 sets it, and others leave it.
     */
    @Override
    public boolean handleDownloadAction() {
        if (downloadStatus.get() == 1) {
            if (AppUtils.getNetworkType(getContext()) == 0) {
                try {
                    Toast.makeText(getContext(), ResourceUtils.getStringId(getContext(), StringDecoder.decode("")), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            } else {
                if (AdCommonUtils.checkPermissionGranted(getContext())) {
                    showPendingDialog();
                }
                resetAndMarkDone();
            }
            return true;
        }
        if (AdCommonUtils.checkPermissionGranted(getContext())) {
            showPendingDialog();
        }
        startDownload();
        if (downloadStatus.get() == 3 || downloadStatus.get() == 4) {
            isDownloadComplete.set(false);
            return false;
        } else if (downloadStatus.get() == 6) {
            isDownloadComplete.set(true);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Treats the target URL as a package to launch. On success it marks completion and notifies
     * download listeners, reporting the deep-link event itself only when that notification returns
     * false.
     */
    @Override
    public boolean tryOpenAppDeepLink() {
        if (appInfo == null) {
            return false;
        }
        String urlNeedJump = appInfo.getTargetUrl();
        if (TextUtils.isEmpty(urlNeedJump)) {
            return false;
        }
        if (openIntentUrl(getContext(), urlNeedJump)) {
            this.isDownloadComplete.set(true);
            if (!downloadFromUrl(this.downloadTag, StringDecoder.decode(""), this.adInfo)) {
                EventReporter.reportMapJ(getContext(), this.adInfo, this.downloadTag, AdCommonUtils.getDeepLinkType(this.adInfo), null);
            }
            return true;
        }
        return false;
    }

    /**
     * Tries the ad's deep link: when an app resolves the intent it may open the app link, notifies
     * listeners, starts the activity, records the click and reports events. When nothing resolves,
     * or when no deep link is present, it may send a one-time fallback notification. It returns
     * true only when the activity was started.
     */
    public boolean openLinkIntent() {
        if (this.adInfo.getAppInfo() != null) {
            String deepLinkUrl = this.adInfo.getAppInfo().getDeepLink();
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + this.isDirectDownload);
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + this.isDirectDownload);
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.setData(Uri.parse(deepLinkUrl));
                if (this.isDirectDownload) {
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + getUriScheme(deepLinkUrl));
                    EventReporter.reportString(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""), getUriScheme(deepLinkUrl));
                }

                // The activity is started only when some app on the device can resolve the intent,
                // so unhandled schemes never reach startActivity.
                if (AdCommonUtils.canResolveIntent(getContext(), intent)) {
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity, such as the application context fallback.
                    if (!(getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        showPendingDialog();
                        if (!downloadFromUrl(this.downloadTag, StringDecoder.decode(""), this.adInfo)) {
                            EventReporter.reportMapI(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""), null);
                        }
                        getContext().startActivity(intent);
                        ClickRecorder.getInstance().recordClick(this.adInfo, this.downloadTag,isDirectDownload);
                        if (this.isDirectDownload) {
                            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                            EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                            EventReporter.reportSimpleB(AppContextHolder.getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                        } else {
                            EventReporter.reportSimpleB(AppContextHolder.getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                        }
                        return true;
                    } catch (Throwable e) {
                        if (!TextUtils.isEmpty(this.adInfo.getDescription())) {
                            AdClickDispatcher.dispatch(getContext(), this.adInfo.getDescription(), this.adInfo, AdCommonUtils.getSourceType(this.downloadTag), this.downloadTag, true, null);
                        }
                        if (this.isDirectDownload) {
                            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                            EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                            EventReporter.reportSimpleB(AppContextHolder.getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                        } else {
                            EventReporter.reportSimpleB(AppContextHolder.getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                        }
                        return false;
                    }
                }
                // Reached when no app resolves the deep link; failure events are reported and
                // control falls through to the fallback notification.
                if (this.isDirectDownload) {
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                    EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                    EventReporter.reportSimpleB(AppContextHolder.getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                } else {
                    EventReporter.reportSimpleB(AppContextHolder.getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                }
            }
            // The fallback notification is skipped while a download is active or paused, and after
            // the first try unless isDownloadComplete is true.
            if (this.downloadStatus.get() != 4 && this.downloadStatus.get() != 3
                    && (!this.hasTriedOpen || this.isDownloadComplete.get())) {
                this.hasTriedOpen = true;
                if (!downloadFromUrl(this.downloadTag, StringDecoder.decode(""), this.adInfo)) {
                    EventReporter.reportMapI(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""), null);
                }
            }
        }
        return false;
    }

    /**
     * Cached after the first lookup that returns a manager; a null lookup is not cached, so the
     * next call tries again.
     */
    public IListenerManager getListenerManager() {
        if (this.listenerManager == null) {
            this.listenerManager = IListenerManager.Stub.asInterface(MultiProcessBinderProvider.getInstance(AppContextHolder.getContext()).getBinder(3));
        }
        return this.listenerManager;
    }

    /**
     * Falls back to the shared application context when the held reference is cleared, including
     * after release sets it to null.
     */
    public Context getContext() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            return AppContextHolder.getContext();
        }
        return this.contextRef.get();
    }

    /**
     * Opens the ad's app link only when the ad is visible, this is not a direct download, and the
     * ad is not a middle-page ad; it shows no dialog itself.
     */
    public void showPendingDialog() {
        AdModel appAd = this.adInfo;
        if (appAd == null) {
            return;
        }
        if (appAd.isAdVisible() && !this.isDirectDownload && !TTMiddlePageActivity.isMiddlePageAd(this.adInfo)) {
            AdCommonUtils.openAppLink(this.adInfo, this.downloadTag);
        }
    }

    /**
     * Static bridge so the anonymous ActionCallback can call the private showAd.
     */
    public static void showAdForController(AppDownloadController controller, AdModel model, ShowCallback callback) {
        controller.showAd(model, callback);
    }

    public static void logDebug(String method) {
        logMessage(method);
    }

    /**
     * 日志
     */
    private static void logMessage(String log) {
        Logger.debugWithTag(StringDecoder.decode(""), log);
    }

    /**
     * The order of steps: clear local listeners, then stopDownloadTask (cancel if pending and, for
     * an unblocked Activity, unregister remote listeners), then remove each task callback id, then
     * drop the context. Later getContext calls return the application context.
     */
    @Override
    public void release() {
        if (listenerGroup != null) {
            listenerGroup.clear();
        }
        stopDownloadTask();
        if (taskIds != null) {
            Iterator<Integer> iterator = taskIds.iterator();
            while (iterator.hasNext()) {
                int integer = iterator.next().intValue();
                DownloadHelper.removeDownloadListener(integer);
                iterator.remove();
            }
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    public void startDownload() {
        handleDownloadClick();
    }

    /**
     * Pauses with a zero delay.
     */
    @Override
    public void pauseDownloadNow() {
        pauseDownload(0L);
    }

    /**
     * Tries the click paths in order and stops at the first that applies: deep link, description
     * dispatch when there is no click info, launching the installed app, the delayed tracking-tag
     * link, auto start, and finally the download flow. A middle page is launched first unless the
     * tag equals a fixed value.
     */
    @Override
    public void onAdClick() {
        if (getContext() == null) {
            return;
        }
        if (!StringDecoder.decode("").equals(this.downloadTag)) {
            TTMiddlePageActivity.launchMiddlePage(getContext(), this.adInfo);
        }
        if (openLinkIntent()) {
            this.isDownloadComplete.set(true);
        } else if (this.adInfo.getClickInfo() == null && this.adInfo.getDescription() != null) {
            AdClickDispatcher.dispatch(getContext(), this.adInfo.getDescription(), this.adInfo, AdCommonUtils.getSourceType(this.downloadTag), this.downloadTag, true, null);
        } else if (tryOpenAppDeepLink()) {
        } else {
            if (tryStartDelayedDownload()) {
                this.isDownloadComplete.set(true);
            } else if (shouldAutoStart(this.allowAutoInstall)) {
                this.isDownloadComplete.set(true);
            } else {
                tryStartDownloadIfReady();
            }
        }
    }

    /**
     * Static bridge used by the anonymous download listener to queue a remote status callback.
     */
    public static void callbackDownloadStatus(AppDownloadController controller, String statusText, long downloadedBytes, long totalBytes, String fileName, String extraData) {
        controller.scheduleCallback(statusText, downloadedBytes, totalBytes, fileName, extraData);
    }

    /**
     * Reports one of two events, chosen by the success flag, with the ad and tag.
     */
    private void reportDownloadEvent(boolean isSuccess) {
        if (isSuccess) {
            EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
        } else {
            EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
        }
    }

    /**
     * Seeds the shared context if it is empty, marks the controller resumed and submits the task
     * again.
     */
    @Override
    public void onResume() {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(getContext());
        }
        this.isResumed = true;
        startDownloadTask();
    }

    @Override
    public void onPause() {
        this.isResumed = false;
    }

    public void setAllowMobileDownload(boolean allowMobileDownload) {
        this.allowMobileDownload = allowMobileDownload;
    }

    public void setDirectDownload(boolean isDirectDownload) {
        this.isDirectDownload = isDirectDownload;
    }

    /**
     * Static bridge letting the ActionCallback run the private shouldShowDialog, which also
     * updates showType.
     */
    public static boolean isAdEligible(AppDownloadController controller, AdModel model) {
        return controller.shouldShowDialog(model);
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    /**
     * Refills the shared task's fields and submits it; because one object is reused, a callback
     * queued earlier that hasn't run yet will send the newer values.
     */
    private void scheduleCallback(String statusText, long downloadedBytes, long totalBytes, String fileName, String extraData) {
        if (this.callbackTask == null) {
            this.callbackTask = new DownloadCallbackTask(statusText, downloadedBytes, totalBytes, fileName, extraData);
        } else {
            this.callbackTask.setStatusText(statusText);
            this.callbackTask.setDownloadedBytes(downloadedBytes);
            this.callbackTask.setTotalBytes(totalBytes);
            this.callbackTask.setFileName(fileName);
            this.callbackTask.setExtraData(extraData);
        }
        ThreadPools.getBackgroundPool().execute(this.callbackTask);
    }

    /**
     * Clears startPending, queues a pause for the task key, then calls startDownloadTask, which
     * marks the start pending again and submits the listener once more.
     */
    public void pauseDownload(long delayMillis) {
        if (this.appInfo == null) {
            return;
        }
        this.startPending.set(false);
        AdEventLogger.enqueue(new PauseTask(DownloadHelper.getDownloadManager(), this.downloadModel.getKey(), true));
        startDownloadTask();
    }

    /**
     * No-op outside multi-process mode or for a null listener. In the background it wraps the
     * listener in a ListenerStub, registers the stub under downloadId and adds it to
     * appDownloadListeners under lock; the stub is added only when registration does not throw.
     */
    private void registerAppDownloadListener(final TTAppDownloadListener listener) {
        Logger.errorWithTag(StringDecoder.decode(""), hashCode() + StringDecoder.decode("") + this.downloadId);
        if (!MultiProcessUtils.isMultiProcess() || listener == null) {
            return;
        }
        ThreadPools.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                ITTAppDownloadListener listenerStub = new ListenerStub(listener);
                IListenerManager manager = IListenerManager.Stub.asInterface(MultiProcessBinderProvider.getInstance(AppContextHolder.getContext()).getBinder(3));
                if (manager != null) {
                    try {
                        manager.registerTTAppDownloadListener(AppDownloadController.getDownloadId(AppDownloadController.this), listenerStub);
                        synchronized (AppDownloadController.getAppDownloadListeners(AppDownloadController.this)) {
                            AppDownloadController.getAppDownloadListeners(AppDownloadController.this).add(listenerStub);
                            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + AppDownloadController.getAppDownloadListeners(AppDownloadController.this).size());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Submits the download task, then runs the download hook.
     */
    @Override
    public void onReady() {
        startDownloadTask();
        onDownloadHook();
    }

    public void setFirstDownload(boolean isFirstDownload) {
        this.isFirstDownload = isFirstDownload;
    }

    public void setDialogEnabled(boolean enabled) {
        this.dialogEnabled = enabled;
    }

    /**
     * Replaces the held context with the attached Activity, so later dialogs and launches use it,
     * and submits the task again.
     */
    @Override
    public void onActivityAttached(@NonNull Activity activity) {
        Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + activity.getLocalClassName());
        this.contextRef = new WeakReference(activity);
        startDownloadTask();
    }

    /**
     * A null view is ignored, so any view bound earlier is kept.
     */
    @Override
    public void bindView(View view) {
        if (view != null) {
            this.viewRef = new WeakReference<>(view);
        }
    }

    public void setDownloadBytes(long bytes) {
        this.downloadBytes.set(bytes);
    }

    /**
     * Static deep-link launcher: it may open the app link when the ad is visible and isDeepLink is
     * false, then starts a NEW_TASK intent carrying the URL as an extra. A null context returns
     * false; anything thrown, including from a null model or an unresolvable intent, is swallowed
     * and returns false.
     */
    public static boolean openDeepLink(Context context, String deepLinkUrl, AdModel adModel, String downloadTag, boolean isDeepLink) {
        if (context == null) {
            return false;
        }
        boolean withDeepLink = false;
        try {
            if (adModel.isAdVisible() && !isDeepLink) {
                AdCommonUtils.openAppLink(adModel, downloadTag);
            }
            Uri deepLinkUri = Uri.parse(deepLinkUrl);
            Intent deepLinkIntent = new Intent(StringDecoder.decode(""));
            deepLinkIntent.setData(deepLinkUri);
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            deepLinkIntent.putExtra(StringDecoder.decode(""), deepLinkUrl);
            context.startActivity(deepLinkIntent);
            withDeepLink = true;
        } catch (Throwable e) {
        }
        return withDeepLink;
    }

    /**
     * Records whether auto handling is allowed, for onMessage to read later, and tries the delayed
     * deep-link start.
     */
    @Override
    public boolean startAutoDownload(boolean outerAllowAuto) {
        this.allowAutoInstall = outerAllowAuto;
        return tryStartDelayedDownload();
    }

    /**
     * Always false here, whatever argument is passed.
     */
    @Override
    public boolean shouldAutoStart(boolean autoStart) {
        return false;
    }

    /**
     * Decides by the configured network policy: -1 allows unless AdSdkManager blocks this network
     * type, 0 never allows, 2 allows every type except 4, and 3 always allows. Any other policy
     * requires the type not to be blocked and the size limit to exceed the configured maximum
     * cache size.
     */
    private boolean isNetworkAllowed(int networkType) {
        switch (AppContextHolder.getNetworkInfo().getNetworkType()) {
            case -1:
                return !AdSdkManager.getInstance().isNetworkBlocked(networkType);
            case 0:
                return false;
            case 2:
                return networkType != 4;
            case 3:
                return true;
            default:
                break;
        }
        if (AdSdkManager.getInstance().isNetworkBlocked(networkType)) {
            return false;
        }
        // allowed only while the package size limit exceeds the configured cache size
        return (this.appInfo != null && this.appInfo.getUpX() > 0 ? this.appInfo.getUpX() : 104857600) > AppContextHolder.getNetworkInfo().getMaxCacheSize();
    }

    /**
     * Returns whether a confirmation dialog should come first, setting showType as a side effect.
     * A null model gives true and dialogs disabled give false; with no network a toast is shown
     * but the decision still goes on. Example for an ordinary ad: style type 2, first download,
     * allowMobileDownload false and network not allowed gives false.
     */
    private boolean shouldShowDialog(AdModel model) {
        if (model == null) {
            return true;
        }
        if (!this.dialogEnabled) {
            return false;
        }
        int networkType = AppUtils.getNetworkType(getContext());
        if (networkType == 0) {
            try {
                Toast.makeText(getContext(), ResourceUtils.getStringId(getContext(), StringDecoder.decode("")), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        boolean isNetworkAllowed = isNetworkAllowed(networkType);
        boolean styleDefault = model.getStyleType() == 0;
        boolean closeDefault = model.getCloseType() == 0;
        boolean closeForbidden = model.getCloseType() == 2;
        boolean skipDefault = model.getSkipType() == 0;
        // Download-type material never shows the dialog for direct downloads or close type 2; a
        // non-default close type always shows it, and the default one shows it only when the
        // network is allowed.
        if (isDownloadAdType()) {
            if (this.isDirectDownload || closeForbidden) {
                return false;
            }
            this.showType = 2;
            if (!closeDefault) {
                return true;
            }
            return isNetworkAllowed;
        } else if (this.isDirectDownload) {
            if (skipDefault) {
                return false;
            }
            this.showType = 3;
            return true;
        } else {
            // Ordinary ads follow the network rule for style 0; any style other than 2, or any
            // later download, always shows the dialog.
            this.showType = 1;
            if (styleDefault) {
                return isNetworkAllowed;
            }
            if (model.getStyleType() != 2 || !this.isFirstDownload) {
                return true;
            }
            return this.allowMobileDownload || isNetworkAllowed;
        }
    }

    /**
     * Reports a request event, sets the static show flags and shows a dialog keyed by the ad's
     * unique key. onShow runs the callback, which schedules the download in the callers here, and
     * then reports; onCancel only reports; onConfirm does nothing.
     */
    private void showAd(AdModel model, ShowCallback callback) {
        if (model == null) {
            return;
        }
        String adTitle = model.getAppName();
        String tag = this.downloadTag;
        String title = DownloadKeyBuilder.buildKey(model);
        AdDataItem imageInfo = model.getImageInfo();
        // Falls back to an empty string when the ad has no image info.
        String imageUrl = imageInfo != null ? imageInfo.getImageUrl() : "";
        // The icon flag matches the download-type material check (type 4).
        boolean hasIcon = model.getMaterialType() == 4;
        EventReporter.reportJsonB(AppContextHolder.getContext(), model, tag, StringDecoder.decode(""), buildExtraJson());
        sPendingShow = true;
        sShowStarted = true;
        final AdModel refAd = model;
        DialogListenerManager.showDialogWithFlags(getContext(), model.getUniqueKey(), adTitle, new DialogListenerManager.DialogListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onShow() {
                if (callback != null) {
                    callback.onShown();
                }
                EventReporter.reportJsonB(AppContextHolder.getContext(), refAd, downloadTag, StringDecoder.decode(""), getExtraJson(AppDownloadController.this));
                sShowCompleted = true;
            }

            @Override
            public void onCancel() {
                EventReporter.reportJsonB(AppContextHolder.getContext(), refAd, downloadTag, StringDecoder.decode(""), getExtraJson(AppDownloadController.this));
            }
        }, title, imageUrl, hasIcon);
    }

    /**
     * Launches an installed package by name. It returns true once the activity starts, and also
     * when the launch throws after the description dispatch fallback; it returns false for a null
     * context, an empty name, a package that isn't installed, a missing launch intent, or anything
     * thrown by the install check.
     */
    public boolean openIntentUrl(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + this.isDirectDownload);
            if (this.isDirectDownload) {
                Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + packageName);
                EventReporter.reportString(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""), packageName);
            }
            try {
                if (AdCommonUtils.isAppInstalled(context, packageName)) {
                    try {
                        Intent intent = AdCommonUtils.getLaunchIntent(context, packageName);
                        if (intent == null) {
                            return false;
                        }
                        showPendingDialog();
                        intent.putExtra(StringDecoder.decode(""), true);
                        context.startActivity(intent);
                        if (this.isDirectDownload) {
                            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                            EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                        }
                        if (this.isDirectDownload) {
                            ClickRecorder.getInstance().recordClick(this.adInfo, this.downloadTag, true);
                        }
                        return true;
                    } catch (Exception e) {
                        if (this.adInfo.getDescription() != null) {
                            AdClickDispatcher.dispatch(getContext(), this.adInfo.getDescription(), this.adInfo, AdCommonUtils.getSourceType(this.downloadTag), this.downloadTag, true, null);
                        }
                        if (this.isDirectDownload) {
                            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                            EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                        }
                        return true;
                    }
                }
                if (this.isDirectDownload) {
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                    EventReporter.reportSimpleB(getContext(), this.adInfo, this.downloadTag, StringDecoder.decode(""));
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Notifies the download listeners for this tag, path and ad with mode 1; callers take false as
     * the cue to report the event themselves.
     */
    public boolean downloadFromUrl(final String tag, final String filePath, final AdModel adModel) {
        return DownloadHelper.notifyDownloadListeners(tag, filePath, adModel, 1);
    }

    /**
     * The one-argument form always registers the listener remotely as well.
     */
    @Override
    public void addDownloadListener(TTAppDownloadListener appDownloadListener) {
        addDownloadListener(appDownloadListener, true);
    }

    /**
     * A null listener is ignored. Otherwise it joins the local group, is optionally registered
     * remotely, and the task is submitted again.
     */
    @Override
    public void addDownloadListener(TTAppDownloadListener appDownloadListener, boolean registerRemote) {
        if (appDownloadListener == null) {
            return;
        }
        if (this.listenerGroup != null) {
            this.listenerGroup.add(appDownloadListener);
        }
        if (registerRemote) {
            registerAppDownloadListener(appDownloadListener);
        }
        startDownloadTask();
    }

    /**
     * Duplicate ids collapse in the set, but each call still passes the callback to
     * DownloadHelper.addDownloadListener.
     */
    @Override
    public void registerTaskCallback(int taskId, AppDownloadCallback.TaskCallback taskCallback) {
        if (this.taskIds == null) {
            this.taskIds = new HashSet<>();
        }
        this.taskIds.add(taskId);
        DownloadHelper.addDownloadListener(taskId, taskCallback);
    }

    /**
     * Handles the check posted three seconds after a delayed deep-link open. If AdSdkManager is
     * absent or ready the open counts as a success; otherwise a failure is reported and, when auto
     * handling is allowed, the click falls back to the download flow.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.what == 9) {
            if (AdSdkManager.getInstance() == null || AdSdkManager.getInstance().isReady()) {
                reportDownloadEvent(true);
            } else {
                reportDownloadEvent(false);
                if (this.allowAutoInstall && !shouldAutoStart(this.allowAutoInstall)) {
                    tryStartDownloadIfReady();
                }
            }
        }
    }

    public String getUriScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return "";
        }
        return TextUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme().toLowerCase();
    }

    private void onDownloadHook() {
    }

    /**
     * Called once the confirmation dialog is actually shown, to schedule the download.
     */
    public interface ShowCallback {
        void onShown();
    }

    /**
     * Background task that forwards one status update to the remote listener manager under this
     * controller's downloadId. It is an inner class because it reads the outer controller's id and
     * manager.
     */
    public class DownloadCallbackTask extends PriorityTask {
        public long downloadedBytes;
        public String statusText;
        public long totalBytes;
        public String fileName;
        public String extraData;

        /**
         * The name passed to the superclass identifies the task to the thread pool.
         */
        public DownloadCallbackTask(String statusText, long downloadedBytes, long totalBytes, String fileName, String data) {
            super(StringDecoder.decode(""));
            this.statusText = statusText;
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
            this.fileName = fileName;
            this.extraData = data;
        }

        public DownloadCallbackTask() {
            super(StringDecoder.decode(""));
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        /**
         * Any failure, including a null manager when the binder lookup fails, is logged and the
         * update is dropped.
         */
        @Override
        public void run() {
            try {
                getListenerManager().executeAppDownloadCallback(getDownloadId(AppDownloadController.this), this.statusText, this.downloadedBytes, this.totalBytes, this.fileName, this.extraData);
            } catch (Throwable e) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
