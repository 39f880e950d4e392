/*
 * Runnable that starts the download handler service with the given intent action; any Throwable
 * from startService is printed, not thrown.
 */
package app.download3;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.DownloadReceiver;

public class ServiceStartTask implements Runnable {
    public final Context context;
    public final String action;

    /**
     * Only the context and the action are kept for run.
     */
    public ServiceStartTask(DownloadReceiver downloadReceiver, Context context, String action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void run() {
        try {
            // Explicit intent aimed at the service class; the action tells that service what to
            // do.
            Intent intent = new Intent(context, DownloadHandlerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }
}
