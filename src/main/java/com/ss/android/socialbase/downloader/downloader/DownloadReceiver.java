/*
 * Reacts to download broadcasts. One action schedules a delayed DownloadStartTask on the main
 * thread when resuming is enabled. Four other actions are forwarded, with the action unchanged, to
 * DownloadNotificationService, which does the work. Any other action is ignored.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import app.crypto2.StringDecoder;
import app.log.Logger;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadStartTask;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String TAG = DownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null context or intent cannot be acted on, and an empty action matches no branch, so
        // both cases return early.
        if (context == null || intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals(StringDecoder.decode(""))) {
            if (Logger.isDebugEnabled()) {
                Logger.verbose(TAG, StringDecoder.decode(""));
            }
            // When resuming is switched off in DownloadManager2, the broadcast is only logged.
            if (!DownloadManager2.resumeEnabled) {
                return;
            }
            // The task runs 2000 ms later on the main looper rather than inside onReceive.
            new Handler(Looper.getMainLooper()).postDelayed(new DownloadStartTask(this, context, action), 2000L);
        } else if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
            try {
                final Intent service = new Intent(context, DownloadNotificationService.class);
                service.setAction(action);
                context.startService(service);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
