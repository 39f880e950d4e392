/*
 * Caches one device identifier in static fields and fills it lazily, first from preferences and
 * otherwise by running a manufacturer-specific reader on a background thread through ThreadUtils.
 * The upper-cased manufacturer string is mapped to a reader index, and the chosen reader's result
 * is stored through setDeviceId. After the reader returns, a non-empty id is saved to preferences,
 * while an empty one sets disabled so later loads stop after the preferences read. The listener
 * then gets the value and initialized is cleared so loadDeviceId can run again. ensureDeviceId
 * does not wait for the worker, so an early call can return empty while the lookup is still
 * running.
 */
package com.kwad.sdk.core.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.core.config.SdkConfig;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.device.oaid.ActionIdClient;
import com.kwad.sdk.core.device.oaid.ActionOaidClient;
import com.kwad.sdk.core.device.oaid.ClassOaidClient;
import com.kwad.sdk.core.device.oaid.CursorOaidClient;
import com.kwad.sdk.core.device.oaid.PackageOaidClient;
import com.kwad.sdk.core.device.oaid.ProviderCallOaidClient;
import com.kwad.sdk.core.device.oaid.ProviderIdReader;
import com.kwad.sdk.core.device.oaid.ReflectIdReader;
import com.kwad.sdk.core.device.oaid.ServiceIdClient;
import com.kwad.sdk.core.device.oaid.SignatureBoundIdClient;
import com.kwad.sdk.utils.PrefsUtils;
import com.kwad.sdk.utils.AppUtils;
import com.kwad.sdk.utils.ThreadUtils;

import app.crypto2.StringDecoder;

import java.lang.reflect.Method;

public class DeviceIdHelper {

    /**
     * Empty means not yet known; the worker thread overwrites it with each reader's result, even
     * an empty one.
     */
    private static String deviceId = "";
    /**
     * Set on entry to loadDeviceId and cleared only by the worker at its end, so calls made while
     * a lookup runs return at once. The early returns before the worker starts leave it true, so
     * later loads do nothing.
     */
    private static boolean initialized;
    /**
     * Once true, loadDeviceId still reads preferences but no longer starts a background lookup.
     */
    private static boolean disabled;
    /**
     * Receives the id after each background lookup; when null, notifyListener does nothing.
     */
    private static DeviceIdCallback listener;

    /**
     * Called on the worker thread with the lookup result, which may be empty.
     */
    public interface DeviceIdCallback {
        @WorkerThread
        void onDeviceId(String id);
    }

    /**
     * If the cache is empty, the result depends on the local id. When AppUtils.getLocalDeviceId is
     * also empty, SdkConfig.getFallbackOaid is returned; otherwise the empty cache is returned.
     * For example, cache "" and local id "" gives the fallback, while cache "" and local id "abc"
     * gives "".
     */
    public static String getOaid() {
        String oaid = ensureDeviceId();
        return !TextUtils.isEmpty(oaid) ? oaid : TextUtils.isEmpty(AppUtils.getLocalDeviceId(KsAdSDKImpl.get().getContext())) ? SdkConfig.getFallbackOaid() : oaid;
    }

    /**
     * Triggers loadDeviceId only while the cache is empty and returns the cache without waiting
     * for the background reader.
     */
    public static String ensureDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            loadDeviceId(KsAdSDKImpl.get().getContext());
        }
        return deviceId;
    }

    /**
     * The checks run in a fixed order: the re-entry guard, the cache, the context (a null argument
     * falls back to the SDK context), preferences, and then the disabled flag. Only if all of them
     * pass does a background lookup start.
     */
    public static void loadDeviceId(@Nullable Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (context == null) {
            context = KsAdSDKImpl.get().getContext();
        }
        if (context == null) {
            return;
        }
        // A stored id ends the lookup here without starting a thread.
        deviceId = PrefsUtils.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (disabled) {
            return;
        }
        // The runnable captures the application context, so the task does not hold on to the
        // caller's context.
        final Context appContext = context.getApplicationContext();
        // 异步线程获取id
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ActionIdClient actionIdClient;
                // This local shadows the static field; only setDeviceId writes the cache.
                String deviceId;

                // toUpperCase uses the default locale, and the result is compared against
                // upper-case constants.
                String brand = Build.MANUFACTURER.toUpperCase();
                // Map the manufacturer to the index of the reader to use
                int index;
                // The hash picks a candidate case and equals confirms it, so a hash match with
                // different text still yields -1.
                switch (brand.hashCode()) {
                    case -2053026509:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 6;
                            break;
                        }
                        index = -1;
                        break;
                    case -1712043046:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 10;
                            break;
                        }
                        index = -1;
                        break;
                    case -1706170181:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 1;
                            break;
                        }
                        index = -1;
                        break;
                    case -1134767290:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 2;
                            break;
                        }
                        index = -1;
                        break;
                    case -602397472:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 4;
                            break;
                        }
                        index = -1;
                        break;
                    case 89163:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 12;
                            break;
                        }
                        index = -1;
                        break;
                    case 2018896:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 11;
                            break;
                        }
                        index = -1;
                        break;
                    case 2432928:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 3;
                            break;
                        }
                        index = -1;
                        break;
                    case 2555124:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 14;
                            break;
                        }
                        index = -1;
                        break;
                    case 2634924:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 5;
                            break;
                        }
                        index = -1;
                        break;
                    case 73239724:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 8;
                            break;
                        }
                        index = -1;
                        break;
                    case 74632627:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 9;
                            break;
                        }
                        index = -1;
                        break;
                    case 630905871:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 7;
                            break;
                        }
                        index = -1;
                        break;
                    case 976565563:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 13;
                            break;
                        }
                        index = -1;
                        break;
                    case 2141820391:
                        if (brand.equals(StringDecoder.decode(""))) {
                            index = 0;
                            break;
                        }
                        index = -1;
                        break;
                    default:
                        index = -1;
                        break;
                }

                // Several indices share one reader (1–2, 3–4, 6–7 and 12–14). Every branch stores
                // its reader's result, even an empty string.
                switch (index) {
                    case 0:
                        deviceId = new PackageOaidClient(appContext).fetchOaid();
                        setDeviceId(deviceId);
                        break;

                    case 1:
                    case 2:
                        deviceId = new ReflectIdReader(appContext).fetchId();
                        setDeviceId(deviceId);
                        break;

                    case 3:
                    case 4:
                        deviceId = new SignatureBoundIdClient(appContext).fetchId();
                        setDeviceId(deviceId);
                        break;

                    case 5:
                        deviceId = new ProviderIdReader(appContext).fetchId();
                        setDeviceId(deviceId);
                        break;

                    case 6:
                    case 7:
                        deviceId = new ClassOaidClient(appContext).fetchOaid();
                        setDeviceId(deviceId);
                        break;

                    case 8:
                        deviceId = new CursorOaidClient(appContext).fetchOaid();
                        setDeviceId(deviceId);
                        break;

                    case 9:
                        deviceId = new ProviderCallOaidClient(appContext).fetchOaid();
                        setDeviceId(deviceId);
                        break;

                    case 10:
                        deviceId = new ServiceIdClient(appContext).fetchId();
                        setDeviceId(deviceId);
                        break;

                    case 11:
                        deviceId = new ActionOaidClient(appContext).fetchOaid();
                        setDeviceId(deviceId);
                        break;

                    case 12:
                    case 13:
                    case 14:
                        actionIdClient = new ActionIdClient(appContext);
                        deviceId = actionIdClient.fetchId();
                        setDeviceId(deviceId);
                        break;

                    // Unmatched manufacturers consult a system property, and both branches use
                    // ActionIdClient. If the property is empty or missing, neither branch runs and
                    // the cache stays empty.
                    default:
                        if (isMatchingVendor()) {
                            actionIdClient = new ActionIdClient(appContext);
                            deviceId = actionIdClient.fetchId();
                            setDeviceId(deviceId);
                        } else if (isNonMatchingVendor()) {
                            actionIdClient = new ActionIdClient(appContext);
                            deviceId = actionIdClient.fetchId();
                            setDeviceId(deviceId);
                        }
                        break;
                }

                // Logs the manufacturer together with the resulting id.
                Logger.info(StringDecoder.decode(""),
                        StringDecoder.decode("") + brand + StringDecoder.decode("") + getStoredDeviceId());

                // Only a non-empty id is persisted. An empty result disables further background
                // lookups for this process.
                if (!TextUtils.isEmpty(getStoredDeviceId())) {
                    PrefsUtils.saveDeviceId(appContext, getStoredDeviceId());
                } else {
                    setDisabled(true);
                }
                // The listener is notified whether or not an id was found.
                dispatchDeviceId();

                // Clearing the guard lets a later call retry; with disabled set, that retry stops
                // after the preferences read.
                setInitialized(false);
            }

        });
    }

    public static void dispatchDeviceId() {
        notifyListener();
    }

    /**
     * Returns its argument so callers can store and use the value in one expression.
     */
    public static String setDeviceId(String deviceId) {
        DeviceIdHelper.deviceId = deviceId;
        return deviceId;
    }

    public static boolean setDisabled(boolean disabled) {
        return DeviceIdHelper.disabled = disabled;
    }

    /**
     * Looks up a class and a static two-String method by reflection, then invokes it with the key
     * and a default value. A null key returns null, and any exception is logged and also returns
     * null.
     */
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String key) {
        if (key == null) {
            return null;
        }

        String value = null;
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(""));
            Method method = clazz.getMethod(StringDecoder.decode(""), String.class, String.class);
            value = (String) method.invoke(clazz, key, StringDecoder.decode(""));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return value;
    }

    public static boolean setInitialized(boolean initialized) {
        return DeviceIdHelper.initialized = initialized;

    }

    /**
     * Returns the cache without triggering a load.
     */
    public static String peekDeviceId() {
        return deviceId;
    }

    public static boolean isMatchingVendor() {
        return isSysPropEqual();
    }

    public static boolean isNonMatchingVendor() {
        return isSysPropNotEqual();
    }

    public static String getStoredDeviceId() {
        return DeviceIdHelper.deviceId;
    }

    /**
     * True only when the property is non-empty and equals the constant ignoring case; an empty
     * property gives false.
     */
    private static boolean isSysPropEqual() {

        boolean isMatchingVendor = false;

        String property = getSystemProperty(StringDecoder.decode(""));

        if (!TextUtils.isEmpty(property) && property.equalsIgnoreCase(StringDecoder.decode(""))) {
            isMatchingVendor = true;
        }

        return isMatchingVendor;


    }

    /**
     * True only when the property is non-empty and differs from the constant, so an empty property
     * makes both this check and isSysPropEqual false.
     */
    private static boolean isSysPropNotEqual() {
        boolean isNonMatchingVendor = false;
        String property = getSystemProperty(StringDecoder.decode(""));

        if (!TextUtils.isEmpty(property) && !property.equalsIgnoreCase(StringDecoder.decode(""))) {
            isNonMatchingVendor = true;
        }

        return isNonMatchingVendor;

    }


    /**
     * Runs on the caller's thread, which is the worker when reached from loadDeviceId.
     */
    private static void notifyListener() {
        if (listener != null) {
            listener.onDeviceId(deviceId);
        }
    }
}
