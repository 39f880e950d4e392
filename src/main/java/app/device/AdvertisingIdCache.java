/*
 * Returns the device advertising ID and caches the first non-empty result in a static field. The
 * first caller asks Google Play services under a class-wide lock. If that gives nothing, the value
 * saved earlier in the config's preferences is used instead. A fresh ID that differs from the
 * saved one is written back.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.crypto2.StringDecoder;

public class AdvertisingIdCache {
    /**
     * Volatile so the unsynchronized fast-path read in getAdId sees a value assigned inside the
     * lock.
     */
    public static volatile String cachedAdId;

    public static String getAdId(Context context, AppConfig config) {
        if (TextUtils.isEmpty(cachedAdId)) {
            String adId = null;
            synchronized (AdvertisingIdCache.class) {
                // Re-checked under the lock because another thread may have filled the cache while
                // this one waited.
                if (!TextUtils.isEmpty(cachedAdId)) {
                    return cachedAdId;
                }
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        adId = info.getId();
                    }
                } catch (Throwable e) {
                    // Absent Play services classes fail silently; any failure leaves adId empty so
                    // the preference fallback below applies.
                    if (!(e instanceof ClassNotFoundException) && !(e instanceof NoClassDefFoundError)) {
                        e.printStackTrace();
                    }
                }

                if (TextUtils.isEmpty(adId)) {
                    String cachedAdId = config.prefs.getString(StringDecoder.decode(""), null);
                    adId = cachedAdId;
                } else if (!TextUtils.equals(config.prefs.getString(StringDecoder.decode(""), null), adId)
                        && !TextUtils.isEmpty(adId) && context != null) {
                    // Writes only when the fresh ID differs from the stored one, so an unchanged
                    // ID causes no preference write.
                    config.prefs.edit().putString(StringDecoder.decode(""), adId).apply();
                }
                // An empty result leaves the cache empty, so the next call repeats the whole
                // lookup.
                cachedAdId = adId;
            }
        }
        return cachedAdId;
    }
}
