package app.report2;

import android.content.Context;
import android.text.TextUtils;

import app.location.ext.ExtendedLocation;
import app.location.ext.LocationConfig;

/**
 * The location service's last good fix: a failed locate within the cache time, in the same place
 * (same scan signature), is answered with it.
 */
public class LocationCache {
    public final Context context;
    public boolean initialized;
    public LocationConfig pendingConfig;
    ExtendedLocation lastGood;
    String lastSignature;
    long lastTime;

    public LocationCache(Context context) {
        this.context = context;
    }

    public void initSafely() {
        lastGood = null;
        lastSignature = null;
        lastTime = 0L;
        initialized = true;
    }

    public ExtendedLocation applyCachedResult(ExtendedLocation result, String signature, long cacheTimeMs) {
        long now = System.currentTimeMillis();
        if (result != null && result.type == 0) {
            lastGood = result;
            lastSignature = signature;
            lastTime = now;
            return result;
        }
        if (lastGood != null && now - lastTime <= cacheTimeMs
                && TextUtils.equals(signature, lastSignature)) {
            ExtendedLocation cached = lastGood.clone();
            cached.precision = 2;
            return cached;
        }
        return result;
    }
}
