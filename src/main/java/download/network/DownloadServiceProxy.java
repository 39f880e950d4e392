/*
 * Adjusts a download service base class: starting and destroying set its inherited paused and
 * scheduled state depending on runtime flag 262144, and binding is replaced by a plain start of
 * DownloadService.
 */
package download.network;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadService2;
import app.download3.CoroutineUtils;
import app.log.Logger;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

public class DownloadServiceProxy extends DownloadService2 {

    public static final String TAG = "";

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, StringDecoder.decode(""));
        }
        // Without the flag the service is paused before flushPending runs; with it, paused keeps
        // its value.
        if (!CoroutineUtils.hasFlag(262144)) {
            this.paused = true;
        }
        this.flushPending();
    }

    @Override
    public void destroy() {
        // Only with the flag set does destroy change anything.
        if (CoroutineUtils.hasFlag(262144)) {
            this.paused = true;
            this.scheduled = false;
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, StringDecoder.decode(""));
            }
        }
    }

    @Override
    public void bindToService(Context context, ServiceConnection connection) {
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
