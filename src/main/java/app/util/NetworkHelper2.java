package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.util2.AppUtils;

/**
 * The phone as the payment SDK reports it: subscriber and device ids (empty where the phone permission
 * is missing), a key of this device (its Android id) and the kind of network it is on.
 */
public class NetworkHelper2 {
    private static NetworkHelper2 instance;

    public String subscriberId = "";
    public String deviceId = "";
    public String deviceKey = "";

    /** The network kind: wifi, 2g, 3g, 4g, 5g, mobile, or "" when offline. */
    public static class NetworkType {
        public final String typeName;

        public NetworkType(String typeName) {
            this.typeName = typeName;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static synchronized NetworkHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper2();
            try {
                TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String subscriber = phone.getSubscriberId();
                String device = phone.getDeviceId();
                instance.subscriberId = subscriber == null ? "" : subscriber;
                instance.deviceId = device == null ? "" : device;
            } catch (Throwable ignored) {
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            instance.deviceKey = androidId == null ? "" : androidId;
        }
        return instance;
    }

    public static NetworkType getNetworkType(Context context) {
        return new NetworkType(AppUtils.getNetworkTypeString(context));
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
