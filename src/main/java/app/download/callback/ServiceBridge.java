package app.download.callback;

import android.content.Intent;
import android.os.IBinder;

import app.download.segment.DownloadChunk;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

public interface ServiceBridge<T extends DownloadService> {
    void bindCallback(DownloadEvent downloadEvent);

    void cancelDownload(DownloadChunk downloadChunk);

    void destroy();

    IBinder onBind(Intent intent);

    void onStartCommand(Intent intent, int i, int i2);

    void startDownload(DownloadChunk downloadChunk);

    void stopForegroundById(int i);

    void stopSelfSafely();
}
