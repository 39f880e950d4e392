/*
 * Handles a package broadcast by finding the download task whose APK produced that package, then
 * notifying about it. The package name comes from the intent data and is recorded as installed
 * when a download listener is registered. Tasks of one MIME type are then scanned. A task matches
 * when its md5 field equals the package name, or when its file's parsed package name and version
 * equal the installed ones. With the file gone and a setting on, package name and version stored
 * in the extras are compared instead. Only the first match is processed; its ScheduledInstallTask
 * is posted one second later on the receiver's handler.
 */
package com.ss.android.socialbase.appdownloader;
import app.util.debug.ProcessUtil;
import download.network.TaskRegistry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.ipc.service.DownloadServiceApi;
import app.download.segment.DownloadInfo;
import download.notification.NotificationCache;
import download.notification.NotificationItem;
import download.settings.DownloadSettings;
import app.download.file2.DownloadUtils;
import app.download3.DownloadStarter;
import app.download3.InstallHelper;
import app.download3.UnknownSourceJumpQueue;
import app.download2.DownloadCallback;
import app.download.model.InstalledAppCache;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class PackageEventTask implements Runnable {
    public final DownloadReceiver receiver;
    public final Intent intent;
    public final Context context;

    public PackageEventTask(DownloadReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        // For a package URI such as "package:com.example.app", the scheme-specific part is
        // "com.example.app".
        String packageName = data.getSchemeSpecificPart();

        DownloadCallback callback = DownloadStarter.getInstance().listener ;
        if ( callback != null ){
            // The installed-package cache is updated only when a download listener is registered.
            InstalledAppCache.getInstance().addInstalled( packageName ) ;
        }

        // Only tasks of one MIME type are scanned; null entries are skipped below.
        List<DownloadInfo> downloadInfoList = TaskRegistry.getController(false).findTasksByMime(StringDecoder.decode(""));
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (downloadInfo == null) {
                continue;
            }
            boolean isDownloadApk = false;
            if (!TextUtils.isEmpty(packageName)) {
                // A task whose md5 field holds exactly the package name matches without touching
                // its file.
                if (!TextUtils.isEmpty(downloadInfo.md5) && packageName.equals(downloadInfo.md5)) {
                    isDownloadApk = true;
                } else if (!TextUtils.isEmpty(downloadInfo.fileName)) {
                    // Without an application context the file and extras checks are skipped and
                    // the task cannot match.
                    Context applicationContext = DownloadManager2.getAppContext();
                    if (applicationContext != null) {
                        try {
                            boolean installedVersionMatches = false;
                            File file = new File(downloadInfo.directory,
                                    downloadInfo.fileName);
                            if (file.exists()) {
                                Log.e(StringDecoder.decode(""),StringDecoder.decode("") + downloadInfo.fileName + StringDecoder.decode("") + file.length() + StringDecoder.decode("") + downloadInfo.url);
                                // The package info parsed from the downloaded file, possibly
                                // cached per task.
                                PackageInfo packageInfo = InstallHelper.getCachedPackageInfo(downloadInfo, file);

                                // Both name and version code must agree with the installed
                                // package. For example, a file with versionCode 120 against an
                                // installed 121 is no match.
                                if (packageInfo != null && packageInfo.packageName.equals(packageName)) {
                                    int versionCode = packageInfo.versionCode;
                                    PackageInfo tempInfo;
                                    try {
                                        tempInfo = applicationContext.getPackageManager()
                                                .getPackageInfo(packageName, InstallHelper.getInstallFlags());
                                    } catch (PackageManager.NameNotFoundException e) {
                                        // A package that is not installed leaves no match.
                                        tempInfo = null;
                                    }
                                    if (tempInfo != null && versionCode == tempInfo.versionCode) {
                                        installedVersionMatches = true;
                                    }
                                }
                            } else if (DownloadSettings.getInstance(downloadInfo.getDownloadId()).getBoolean(StringDecoder.decode(""), false)) {
                                Object packageNameObj = downloadInfo.getExtras()
                                        .get(StringDecoder.decode(""));
                                String extraPackageName;
                                try {
                                    // A value of another type becomes null instead of throwing.
                                    extraPackageName = (String) packageNameObj;
                                } catch (ClassCastException e) {
                                    extraPackageName = null;
                                }

                                Object versionCodeObj = downloadInfo.getExtras()
                                        .get(StringDecoder.decode(""));
                                int versionCode;
                                try {
                                    // A value of another type falls back to 0. A missing value
                                    // throws NullPointerException on unboxing, which the outer
                                    // catch turns into no match.
                                    versionCode = (Integer) versionCodeObj;
                                } catch (ClassCastException e) {
                                    versionCode = 0;
                                }

                                if (extraPackageName != null && !TextUtils.isEmpty(extraPackageName)
                                        && extraPackageName.equals(packageName)) {
                                    PackageInfo tempInfo;
                                    try {
                                        tempInfo = applicationContext.getPackageManager()
                                                .getPackageInfo(packageName, InstallHelper.getInstallFlags());
                                    } catch (PackageManager.NameNotFoundException e) {
                                        tempInfo = null;
                                    }
                                    if (tempInfo != null && versionCode == tempInfo.versionCode) {
                                        installedVersionMatches = true;
                                    }
                                }
                            }

                            if (installedVersionMatches) {
                                isDownloadApk = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (isDownloadApk) {
                // The service API is looked up per download id; when there is none, only the
                // notification and queue steps run.
                DownloadServiceApi ipcDownloadService = DownloadManager.getInstance(context).getServiceApi(downloadInfo.getDownloadId());
                if (ipcDownloadService != null) {
                    String processName = ipcDownloadService.getName();
                    // 未指定进程名，或与当前进程名一致时才通知
                    boolean isSameProcess;
                    if (!TextUtils.isEmpty(processName)) {
                        String currentProcessName = ProcessUtil.getProcessName(DownloadManager2.getAppContext());
                        // If the current process name cannot be read, the update is not sent.
                        isSameProcess = currentProcessName != null && currentProcessName.equals(processName);
                    } else {
                        isSameProcess = true;
                    }
                    if (isSameProcess) {
                        ipcDownloadService.notifyUpdate(9, downloadInfo, packageName, "");
                    }
                }
                NotificationItem item = NotificationCache.getInstance().getNotification(downloadInfo.getDownloadId());
                if (item != null) {
                    // Refreshes the task's cached notification, if one exists.
                    item.onUpdate(null, false);
                }
                DownloadSettings downloadSettings = DownloadSettings.getInstance(downloadInfo.getDownloadId());
                // Draining the unknown-source queue happens only when this per-task setting equals
                // 1.
                boolean unknownAuto = downloadSettings.getInt(StringDecoder.decode(""), 0) == 1;
                if (unknownAuto) {
                    UnknownSourceJumpQueue jumpQueue = UnknownSourceJumpQueue.InstanceHolder.INSTANCE;
                    // Throws if the queue singleton is missing.
                    Objects.requireNonNull(jumpQueue);
                    if (!TextUtils.isEmpty(packageName)) {
                        jumpQueue.drainQueue();
                    }
                }
                // 延迟一秒后再在线程池中处理已安装的任务
                receiver.mHandler.postDelayed(new ScheduledInstallTask(this,downloadInfo), 1000);
                // Stops after the first match, so at most one task is handled per broadcast.
                break;
            }
        }
    }
}
