/*
 * Service whose binder is the download DAO's sparse task store, so a bound client can reach the
 * cache through the connection. bindAndStart binds when a connection is given and always starts
 * the service. onCreate only makes sure DownloadManager2 has the application context.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import app.download.callback.SparseTaskDao;
import download.network.DownloadCacheBinder;

public class SqlDownloadCacheService extends Service {
    public static final String TAG = SqlDownloadCacheService.class.getSimpleName();

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final int starCommand = super.onStartCommand(intent, flags, startId);
        // When the cache is enabled it asks not to be restarted; otherwise it keeps whatever the
        // base class returns.
        return !DownloadManager2.isCacheEnabled() ? starCommand : START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager2.initAppContext(this.getApplicationContext());
    }

    public static void bindAndStart(final Context context, final ServiceConnection conn) {
        if (context != null) {
            try {
                final Intent intent = new Intent(context, SqlDownloadCacheService.class);
                // A null connection means start only, with no binding.
                if (conn != null) {
                    context.bindService(intent, conn, BIND_AUTO_CREATE);
                }
                context.startService(intent);
            } catch (Throwable th) {
                // Any failure of bind or start is logged and swallowed, so callers never see an
                // exception.
                Log.w(TAG, StringDecoder.decode(""), th);
            }
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // A DownloadCacheBinder is unwrapped to its sparseDao, a plain SparseTaskDao is used
        // directly, and any other DAO yields null.
        final DownloadTaskDao downloadDao = DownloadManager2.getDownloadDao();
        final SparseTaskDao downDao;
        if (downloadDao instanceof DownloadCacheBinder) {
            downDao = ((DownloadCacheBinder) downloadDao).sparseDao;
        } else if (downloadDao instanceof SparseTaskDao) {
            downDao = (SparseTaskDao) downloadDao;
        } else {
            downDao = null;
        }
        if (downDao instanceof IBinder) {
            return (IBinder) downDao;
        }
        // When the store is not itself an IBinder, an empty Binder is returned so the bind still
        // gets a non-null binder.
        return new Binder();
    }
}
