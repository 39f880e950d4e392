/*
 * Keeps the device OAID in a volatile static field and writes it through to several stores. The
 * static initializer restores a saved value, the AppLog observer supplies a fresh id, and loadOaid
 * falls back to a stored value up to a day old and then to the custom controller's dev OAID. Each
 * time the field is filled from one of these sources, it is also written to AdCacheStore under
 * index 7.
 */
package com.bytedance.sdk.openadsdk.device;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.IOaidObserver;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.ConfigStore;
import com.bytedance.sdk.openadsdk.persistence.AdCacheStore;

import app.crypto2.StringDecoder;

public class OaidHelper {
    /**
     * Set once the observer delivers a non-empty id, and while true it stops loadOaid from using
     * the controller's dev OAID.
     */
    private static volatile boolean oaidLoaded;
    private static volatile String oaid = "";

    public static String setOaid(String value) {
        // Returns its argument so callers can assign and use it in one expression.
        oaid = value;
        return value;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void saveOaid() {
        cacheOaid();
    }

    private static void cacheOaid() {
        // Empty values are never persisted, so a blank id cannot overwrite a stored one.
        if (!TextUtils.isEmpty(oaid)) {
            AdSdkManager.putString(StringDecoder.decode(""), oaid);
        }
    }

    // Restores a previously stored value when the class is first loaded.
    static {
        try {
            if (TextUtils.isEmpty(oaid)) {
                oaid = ConfigStore.getInstance(AppContextHolder.get()).getString(StringDecoder.decode(""), "");
                String current = oaid;
                // The store read may yield null, and AdCacheStore is given an empty string in that
                // case.
                if (current == null) {
                    current = "";
                }
                AdCacheStore.upsertIntValue(7, current);
            }
        } catch (Throwable unused) {
        }
    }

    public static boolean setOaidLoaded(boolean loaded) {
        oaidLoaded = loaded;
        return loaded;
    }

    public static void initOaidObserver(Context context) {
        try {
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(@NonNull IOaidObserver.Oaid result) {
                    try {
                        // Empty ids are ignored, so the field, the flag and every store stay as
                        // they were.
                        if (!TextUtils.isEmpty(result.id)) {
                            setOaidLoaded(true);
                            setOaid(result.id);
                            // Mirrors the new id into AdCacheStore before it goes to the
                            // AdSdkManager string store.
                            AdCacheStore.upsertIntValue(7, getOaid() == null ? "" : getOaid());
                            saveOaid();
                        }
                    } catch (Throwable unused) {
                    }
                }
            });
        } catch (Throwable unused) {
        }
    }

    public static String loadOaid() {
        // The in-memory value wins; the stored string is consulted only when it is empty.
        if (TextUtils.isEmpty(oaid)) {
            // Cached value stays valid for one day.
            oaid = AdSdkManager.getCachedString(StringDecoder.decode(""), 86400000L);
            String current = oaid;
            if (current == null) {
                current = "";
            }
            AdCacheStore.upsertIntValue(7, current);
        }
        // For example, with nothing cached and no observer id, a controller dev OAID of "abc"
        // becomes the OAID, is persisted and is written to index 7.
        if (TextUtils.isEmpty(oaid) && !oaidLoaded) {
            TTCustomController customController = AdSdkManager.getInstance().getCustomController();
            if (customController != null && !TextUtils.isEmpty(customController.getDevOaid())) {
                oaid = customController.getDevOaid();
                cacheOaid();
            }
            String current = oaid;
            if (current == null) {
                current = "";
            }
            AdCacheStore.upsertIntValue(7, current);
        }
        String current = oaid;
        // Never returns null, even though the field can be set to null.
        return current != null ? current : "";
    }
}
