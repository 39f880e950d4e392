/*
 * Invisible activity that asks the user what to do with one download task. On resume it loads the
 * task named by an int extra and builds a dialog with restart, delete and cancel handlers. The
 * builder comes from the state callback, or a default AlertDialogBuilder when there is none. If no
 * dialog results, the activity finishes. When a per-task setting is on and the device is on a
 * non-Wi-Fi connection with the download incomplete, the dialog uses alternative labels and
 * message. cancelDownloadTask reports the task to the download listener, notifies its service and
 * cancels it.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.ipc.service.DownloadServiceApi;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.download.file2.DownloadUtils;
import app.download3.AlertDialogBuilder;
import app.download3.CoroutineUtils;
import app.download3.Dialog2;
import app.download3.DialogBuilder;
import app.download3.DownloadStarter;
import app.download3.DownloadStateCallback;
import app.download.dialog3.DeleteTaskClickListener;
import app.download.dialog3.RestartTaskClickListener;
import app.sdk.download.base.installer.dialog.TaskCancelListener;
import app.download2.DownloadCallback;

import java.util.Objects;

public class DownloadTaskDeleteActivity extends Activity {

    /**
     * Built once and reused; later resumes only re-show it.
     */
    public Dialog2 mDialog;
    public Intent mIntent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Alpha 0 makes the activity window invisible, so only the dialog is seen.
        params.alpha = 0.0f;
        window.setAttributes(params);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume builds a dialog only while mDialog is null. A new intent arriving while a
        // dialog exists therefore only replaces the stored intent.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIntent = this.getIntent();
        if (mDialog == null && mIntent != null) {
            try {
                // A missing extra gives id 0.
                int downloadId = mIntent.getIntExtra(StringDecoder.decode(""), 0);
                DownloadInfo downloadInfo = DownloadManager.getInstance(getApplicationContext()).getTask(downloadId);
                if (downloadInfo != null) {
                    String title = downloadInfo.getDisplayName();
                    // An empty display name is logged, no dialog is built, and the activity
                    // finishes below.
                    if (TextUtils.isEmpty(title)) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                    } else {
                        // The task's display name is inserted into a formatted string resource.
                        String message = String.format(getString(CoroutineUtils.getResourceId(this, StringDecoder.decode(""))), title);
                        Dialog2 dialog;
                        DownloadStateCallback stateCallback = DownloadStarter.getInstance().stateCallback;

                        DialogBuilder alertDialogBuilder = null;
                        if (stateCallback != null) {
                            // A custom builder from the state callback wins; null falls back to
                            // the default builder.
                            alertDialogBuilder = stateCallback.createDialogBuilder(this);
                        }

                        if (alertDialogBuilder == null) {
                            alertDialogBuilder = new AlertDialogBuilder(this);
                        }

                        int title_tipRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));
                        int buttonRestartRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));
                        int buttonDeleteRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));

                        boolean isPause = false;
                        // The alternative dialog is considered only when this per-task setting
                        // equals 1.
                        boolean isAllowWifiNetwork = DownloadSettings.getInstance(downloadInfo.getDownloadId()).getInt(
                                StringDecoder.decode(""), 0) == 1;
                        if (isAllowWifiNetwork) {
                            Context appContext = DownloadManager2.getAppContext();
                            // All three conditions must hold. For example, on mobile data with 40
                            // of 100 MB downloaded, isPause becomes true. On Wi-Fi, with no
                            // network, or at 100 of 100 MB, it stays false.
                            if (appContext != null && !DownloadUtils.isWifiConnected(appContext)
                                    && DownloadUtils.isNetworkConnected(appContext)
                                    && downloadInfo.getCurrentBytes() != downloadInfo.totalSize) {
                                isPause = true;
                            }
                        }

                        if (isPause) {
                            buttonRestartRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));
                            buttonDeleteRes = CoroutineUtils.getResourceId(this, StringDecoder.decode(""));
                            message = getResources().getString(CoroutineUtils.getResourceId(this, StringDecoder.decode("")));
                        }
                        // The negative button restarts and the positive button deletes. Both
                        // listeners receive isPause, so they can tell which dialog variant was
                        // shown.
                        alertDialogBuilder.setTitleRes(title_tipRes).setTitle(message)
                                .setNegativeButton(buttonRestartRes, new RestartTaskClickListener(this, isPause, downloadInfo, downloadId))
                                .setPositiveButton(buttonDeleteRes, new DeleteTaskClickListener(this, isPause, downloadInfo, downloadId))
                                .setOnCancelListener(new TaskCancelListener(this));
                        dialog = alertDialogBuilder.create();
                        this.mDialog = dialog;
                    }
                }
            } catch (Exception e) {
                // Any failure leaves mDialog null, so the activity finishes below.
                e.printStackTrace();
            }
        }
        // Re-shows the existing dialog after a resume that found it hidden.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        } else if (mDialog == null) {
            finish();
        }
    }

    public static void cancelDownloadTask(DownloadTaskDeleteActivity activity, final DownloadInfo downloadInfo, final int downloadId) {
        // The activity is only null-checked; the rest works on the download and its id.
        Objects.requireNonNull(activity);
        DownloadCallback appDownloadListener = DownloadStarter.getInstance().listener;
        if (appDownloadListener != null) {
            appDownloadListener.reportResult(downloadInfo);
        }

        final DownloadManager downloadManager = DownloadManager.getInstance(DownloadManager2.getAppContext());
        DownloadServiceApi ipcDownloadService = downloadManager.getServiceApi(downloadId);
        if (ipcDownloadService != null) {
            // The service update is sent before the cancel.
            ipcDownloadService.notifyUpdate(10, downloadInfo, "", "");
        }

        // The task is cancelled only once the shared app context exists.
        if (DownloadManager2.getAppContext() != null) {
            downloadManager.cancelTask(downloadId);
        }
    }
}
