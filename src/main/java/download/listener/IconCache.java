package download.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;

import app.download.sdk.engine.core.connect.NetClient;
import app.download.sdk.engine.core.net.NetResponse;
import app.download2.AppExecutors;

/** The icons the download notifications show, by download id, fetched once from their URLs. */
public class IconCache {
    private static final IconCache instance = new IconCache();

    public final LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(8);

    public static IconCache getInstance() {
        return instance;
    }

    public Bitmap getBitmap(int downloadId) {
        return bitmapCache.get(downloadId);
    }

    /** Fetches the icon in the background unless the download has one. */
    public void loadIconAsync(final int downloadId, final String url) {
        if (TextUtils.isEmpty(url) || bitmapCache.get(downloadId) != null) return;
        AppExecutors.InstanceHolder.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                NetResponse response = NetClient.request(true, 0, url, null);
                if (response == null) return;
                try (InputStream in = response.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) bitmapCache.put(downloadId, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }
}
