/*
 * Supplies a latitude and longitude pair with a timestamp, cached in memory for 30 minutes. When
 * the custom controller forbids location use, the only source is the controller's TTLocation.
 * Otherwise the device's last known fix is used. loadLocation is the main entry: it serves the
 * in-memory cache, refills it from a stored JSON string, and starts a background refresh once the
 * window has passed; that refresh writes both the store and the cache. Blocking lookups run on the
 * cached thread pool and are awaited for one second each. A one-shot provider update is also
 * requested on the main looper and cancelled after 30 seconds.
 */
package com.bytedance.sdk.openadsdk.core.deviceinfo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTLocation;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import app.crypto2.StringDecoder;
import app.threadpool.FutureTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    /**
     * Shared between loadLocation and the background refresh, which replaces it through
     * setCachedLocation with non-null values only.
     */
    private static LocationInfo cachedLocation;
    /**
     * Starts at 0, so the first isCacheExpired check is true because the current time is far past
     * 30 minutes after the epoch.
     */
    private static long lastRequestTime;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 30 * 60 * 1000 = 1,800,000 ms; serves as the refresh interval and is also passed to
     * getStoredString with the storage key.
     */
    private static long cacheExpireMillis = 30 * 60 * 1000;

    /**
     * Returns its argument unchanged so a caller can assign and use the value in one expression.
     */
    public static LocationInfo setCachedLocation(LocationInfo locationInfo) {
        cachedLocation = locationInfo;
        return locationInfo;
    }

    public static LocationInfo getLocation(Context context) {
        return resolveLocation(context);
    }

    private static LocationInfo resolveLocation(final Context context) {
        // With location use forbidden, the controller's TTLocation is fetched with a one-second
        // limit, its double coordinates are narrowed to float and stamped with the current time; a
        // timeout, null or any exception yields null.
        if (!AdSdkManager.getInstance().getCustomController().isCanUseLocation()) {
            try {
                TTLocation ttLocation = fetchTTLocation();
                if (ttLocation != null) {
                    float latitude = Double.valueOf(ttLocation.getLatitude()).floatValue();
                    float longitude = Double.valueOf(ttLocation.getLongitude()).floatValue();
                    return new LocationInfo(latitude, longitude, System.currentTimeMillis());
                }
            } catch (Throwable ignored) {
            }
            return null;
        } else {
            // The returned value comes only from a last known fix; the single-update request
            // started below does not change this call's result.
            LocationInfo result = null;
            final LocationManager locationManager =
                    (LocationManager) context.getSystemService(StringDecoder.decode(""));
            if (locationManager != null) {
                try {
                    Location location = getBestLastKnownLocation(locationManager);
                    // A fix with latitude or longitude exactly 0.0 is treated as missing, so (0.0,
                    // 12.5) gives a null result.
                    if (location != null && isValidLocation(location)) {
                        result = new LocationInfo((float) location.getLatitude(), (float) location.getLongitude(),
                                System.currentTimeMillis());
                    }
                    // requestSingleLocation registers its listener and its timeout on the main
                    // looper, so from any other thread the request is posted there first.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                requestLocation(context, locationManager);
                            }
                        });
                    } else {
                        requestSingleLocation(context, locationManager);
                    }
                } catch (Throwable th) {
                    if (Logger.enabled) {
                        th.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

    public static void requestLocation(Context context, LocationManager locationManager) {
        requestSingleLocation(context, locationManager);
    }

    /**
     * Runs TTLocationCallable on a cached pool thread and waits at most one second; a timeout, an
     * interruption or an exception from the controller all return null.
     */
    private static TTLocation fetchTTLocation() {
        try {
            Callable<TTLocation> task = new TTLocationCallable();
            FutureTask<TTLocation> futureTask = new FutureTask<TTLocation>(task, 1, 2);
            // The pool task only runs the future, so this thread can wait on it with a timeout.
            ThreadPools.executeCached(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    futureTask.run();
                }
            });
            // If the wait times out, the pool task may still finish later, but its result is
            // dropped.
            TTLocation result = futureTask.get(1, TimeUnit.SECONDS);
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + result);
            return result;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void stopListening(LocationManager locationManager, LocationListener locationListener) {
        removeLocationUpdates(locationManager, locationListener);
    }

    public static boolean checkLocationValid(Location location) {
        return isValidLocation(location);
    }

    @Nullable
    public static LocationInfo loadLocation(Context context) {
        // Returns null only when location use is forbidden and the controller has no TTLocation.
        // Otherwise it returns the current cache, which may be stale or null, without waiting for
        // the refresh.
        if (!AdSdkManager.getInstance().getCustomController().isCanUseLocation()
                && AdSdkManager.getInstance().getCustomController().getTTLocation() == null) {
            return null;
        }
        // Snapshot taken on entry, restored below if the reload leaves the cache empty.
        final LocationInfo oldLocation = cachedLocation;
        // A null context falls back to the holder's context; otherwise the application context is
        // used so the background task does not keep a shorter-lived context.
        if (context == null) {
            context = AppContextHolder.getContext();
        } else {
            context = context.getApplicationContext();
        }
        Logger.verboseFormatInfo(StringDecoder.decode(""),
                StringDecoder.decode(""), cacheExpireMillis);
        // The cache is reloaded from storage when it is empty or the window has passed. The stored
        // JSON holds latitude and longitude as strings plus a long timestamp, and a parse error
        // leaves the cache unchanged.
        if (cachedLocation == null || isCacheExpired()) {
            String cached =
                    AdSdkManager.getStoredString(StringDecoder.decode(""), cacheExpireMillis);
            if (!TextUtils.isEmpty(cached)) {
                try {
                    JSONObject data = new JSONObject(cached);
                    String latStr = data.getString(StringDecoder.decode(""));
                    String lonStr = data.getString(StringDecoder.decode(""));
                    long timestamp = data.getLong(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lonStr)) {
                        cachedLocation =
                                new LocationInfo(Float.valueOf(latStr), Float.valueOf(lonStr), timestamp);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
        // lastRequestTime is set before the task starts, so later calls in the window launch no
        // second refresh. For example, a call at t refreshes, t+10 min skips and t+31 min
        // refreshes again. A refresh that finds nothing still blocks another for the full window.
        if (isCacheExpired()) {
            lastRequestTime = System.currentTimeMillis();
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            final Context appContext = context;
            ThreadPools.executeCached(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    // Up to three one-second last-known lookups, or one controller lookup, happen
                    // here on the pool thread, never on the caller's.
                    LocationInfo location = getLocation(appContext);
                    if (location != null) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put(StringDecoder.decode(""), Float.toString(location.latitude));
                            data.put(StringDecoder.decode(""), Float.toString(location.longitude));
                            data.put(StringDecoder.decode(""), location.timestamp);
                            // Coordinates are written as strings to match the Float.valueOf
                            // parsing in the reload path.
                            AdSdkManager.putStoredString(StringDecoder.decode(""), data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a non-null result replaces the cache, so a failed refresh keeps the
                        // previous value.
                        setCachedLocation(location);
                    }
                }
            });
        }
        if (cachedLocation == null) {
            cachedLocation = oldLocation;
            Logger.info(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
        return cachedLocation;
    }

    /**
     * Checks three providers in a fixed order and returns the first enabled one, or null when none
     * is enabled.
     */
    private static String selectProvider(LocationManager locationManager) {
        if (locationManager.isProviderEnabled(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (locationManager.isProviderEnabled(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (locationManager.isProviderEnabled(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        return null;
    }

    /**
     * Registers a listener for a single update on the main looper. Both the first callback and a
     * 30-second timeout remove it, and any second removal goes through removeLocationUpdates,
     * which catches exceptions.
     */
    private static void requestSingleLocation(final Context context, final LocationManager locationManager) {
        if (context != null) {
            if (locationManager != null) {
                final LocationListener locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            checkLocationValid(location);
                        }
                        // The listener unregisters itself on its first callback, whether or not
                        // the location was null.
                        stopListening(locationManager, this);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                };
                try {
                    String provider = selectProvider(locationManager);
                    // With no enabled provider, nothing is registered and no timeout is posted.
                    if (TextUtils.isEmpty(provider)) {
                        return;
                    }
                    locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
                    // Stop listening if no update has arrived within 30 seconds
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopListening(locationManager, locationListener);
                        }
                    }, 30000);
                } catch (Throwable th) {
                    if (Logger.enabled) {
                        th.printStackTrace();
                    }
                    // If registration fails partway, the listener is still removed so it cannot
                    // stay registered.
                    removeLocationUpdates(locationManager, locationListener);
                }
            }
        }
    }

    private static void removeLocationUpdates(LocationManager locationManager, LocationListener locationListener) {
        // A null manager or listener is silently ignored.
        if (locationManager != null && locationListener != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Throwable th) {
                if (Logger.enabled) {
                    th.printStackTrace();
                }
            }
        }
    }

    private static boolean isValidLocation(Location location) {
        // Both coordinates must be non-zero; a fix on the equator or the prime meridian counts as
        // invalid.
        return location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
    }

    private static boolean isCacheExpired() {
        // Strictly greater: exactly 1,800,000 ms after the last request still counts as fresh.
        return System.currentTimeMillis() - lastRequestTime > cacheExpireMillis;
    }

    /**
     * Tries three providers in order and moves on only when the previous one gave null, so the
     * first non-null fix wins.
     */
    private static Location getBestLastKnownLocation(LocationManager locationManager) {
        Location location = getLastKnownLocation(locationManager, StringDecoder.decode(""));
        if (location == null) {
            location = getLastKnownLocation(locationManager, StringDecoder.decode(""));
        }
        return location == null ? getLastKnownLocation(locationManager, StringDecoder.decode("")) : location;
    }

    /**
     * Each lookup has its own one-second limit, so getBestLastKnownLocation can take about three
     * seconds when all three time out.
     */
    private static Location getLastKnownLocation(LocationManager locationManager, String provider) {
        try {
            Callable<Location> task = new LastLocationCallable(locationManager, provider);
            FutureTask<Location> futureTask = new FutureTask<Location>(task, 1, 2);
            ThreadPools.executeCached(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    futureTask.run();
                }
            });
            return futureTask.get(1, TimeUnit.SECONDS);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Wraps one getLastKnownLocation call so it can run on a pool thread; it logs the result
     * together with the call's duration in milliseconds.
     */
    public static class LastLocationCallable implements Callable<Location> {
        private LocationManager locationManager;
        private String provider;

        public LastLocationCallable(LocationManager locationManager, String provider) {
            this.locationManager = locationManager;
            this.provider = provider;
        }

        public Location queryLastKnownLocation() throws Exception {
            long start = System.currentTimeMillis();
            Location result = locationManager.getLastKnownLocation(provider);
            long duration = System.currentTimeMillis() - start;
            Logger.debugWithTag(StringDecoder.decode(""),
                    StringDecoder.decode("") +
                            result + StringDecoder.decode("") + duration);
            return result;
        }

        @Override
        public Location call() throws Exception {
            return queryLastKnownLocation();
        }
    }

    /**
     * Reads the controller's TTLocation when called; the private constructor means only
     * LocationHelper creates it, in fetchTTLocation.
     */
    public static class TTLocationCallable implements Callable<TTLocation> {
        private TTLocationCallable() {

        }

        public TTLocation getTTLocation() throws Exception {
            return AdSdkManager.getInstance().getCustomController().getTTLocation();
        }

        @Override
        public TTLocation call() throws Exception {
            return getTTLocation();
        }
    }
}
