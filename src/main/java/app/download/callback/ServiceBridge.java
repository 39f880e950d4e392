/*
 * Declares the calls a DownloadService implementation delegates to: Android binding and start
 * commands, starting or cancelling a DownloadChunk, stopping foreground by id, and shutdown.
 */
package app.download.callback;

import android.content.Intent;
import android.os.IBinder;

import app.download.segment.DownloadChunk;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

public interface ServiceBridge<T extends DownloadService> {
    void bindCallback(DownloadEvent event);

    void cancelDownload(DownloadChunk chunk);

    void destroy();

    IBinder onBind(Intent intent);

    void onStartCommand(Intent intent, int flags, int startId);

    void startDownload(DownloadChunk chunk);

    void stopForegroundById(int id);

    void stopSelfSafely();
}
