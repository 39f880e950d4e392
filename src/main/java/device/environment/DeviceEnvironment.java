package device.environment;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Checks of the device's environment for the payment-security fingerprint. */
public final class DeviceEnvironment {

    private DeviceEnvironment() {
    }

    /** True when an su binary lies on one of the usual system paths. */
    public static boolean hasRootBinary() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }

    public static String getSystemProperty() {
        return Build.DISPLAY;
    }
}
