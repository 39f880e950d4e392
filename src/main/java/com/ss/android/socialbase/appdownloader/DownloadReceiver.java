/*
 * Routes broadcasts by action. Two actions post a ServiceStartTask to the main-thread handler, two
 * seconds later, when resume is enabled. Two other actions hand the intent to a PackageEventTask
 * on the default executor. The first action is also gated by the registered state callback, if
 * there is one, agreeing to handle it. When the callback declines, the action falls through to the
 * later comparisons.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.log.Logger;
import app.download3.DownloadStarter;
import app.download3.DownloadStateCallback;
import app.download3.ServiceStartTask;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String TAG = DownloadReceiver.class.getSimpleName();

    public DownloadReceiver() {
    }

    /**
     * Main-looper handler shared with PackageEventTask, which posts its one-second
     * ScheduledInstallTask through it, so both delays fire on the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a context, intent or action are ignored.
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)){
            return;
        }

        DownloadStateCallback callback = DownloadStarter.getInstance().stateCallback;

        if (action.equals(StringDecoder.decode("")) && (callback == null || callback.shouldHandle())) {
            if (Logger.isDebugEnabled()) {
                Logger.verbose(TAG, StringDecoder.decode(""));
            }
            if (DownloadManager2.resumeEnabled) {
                mHandler.postDelayed(new ServiceStartTask(this, context, action), 2000);
            }
        } else if (action.equals(StringDecoder.decode(""))) {
            if (Logger.isDebugEnabled()) {
                Logger.verbose(TAG, StringDecoder.decode(""));
            }
            if (DownloadManager2.resumeEnabled) {
                mHandler.postDelayed(new ServiceStartTask(this, context, action), 2000);
            }
        } else if (action.equals(StringDecoder.decode(""))
                || action.equals(StringDecoder.decode("") )) {
            // Package events run off the main thread because matching them reads files and queries
            // the package manager.
            DownloadManager2.getDefaultExecutor().execute(new PackageEventTask(this,intent,context));
        }
    }


}
