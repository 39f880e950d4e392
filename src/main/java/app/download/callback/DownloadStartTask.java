package app.download.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

/**
 * Posted by the download receiver a moment after a connectivity change: hands the action to
 * DownloadHandleService, which resumes the downloads waiting for a network.
 */
public class DownloadStartTask implements Runnable {

    public final BroadcastReceiver receiver;
    public final Context context;
    public final String action;

    public DownloadStartTask(BroadcastReceiver receiver, Context context, String action) {
        this.receiver = receiver;
        this.context = context;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(context, DownloadHandleService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
